/*
 * Shared look and text for the Swing window: a white background, a raised etched border, a bold
 * 13-point Verdana font and black label color, plus the window's label, button and message
 * strings. Classes that implement the interface use these as plain names.
 */
package com.lanlano.googleparser;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public interface Constants {
    public static final Color bgrColor = Color.WHITE;
    public static final Border panelBorder = new EtchedBorder(EtchedBorder.RAISED);
    public static final String iconSrc = "icon.gif";

    public static final Font labelFont = new Font("Verdana",Font.BOLD,13);
    public static final Color labelColor = Color.BLACK;

    public static final Color checkBoxBgr = Color.WHITE;

    public static final Font textFieldFont = new Font("Verdana",Font.BOLD,13);

    public static final String cutLabelText = "Обрезать все после вопросительного знака в урлах";
    public static final String domainsLabelText = "Собирать только уникальные домены";
    public static final String urlPaternLabelText = "Шаблон урл:";
    public static final String threadsCountLabelText = "Кол-во потоков:";
    /**
     * Thread counts are kept as strings, so a combo box shows them as text and any numeric use has
     * to parse them.
     */
    public static final String[] threadsCountVariants = new String[]{"3","5","10","15","20"};
    public static final String titleText = "Парсер Google";
    public static final String startButtonText = "Старт";
    public static final String emptyPaternText = "Введите шаблон урл";
    public static final String finishedText = "Поиск завершен";


}
