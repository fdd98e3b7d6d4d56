package com.lanlano.googleparser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Окно настроек поиска. Кнопка старта запускает потоки ParserThread,
 * которые собирают ссылки из выдачи Google в SortedLinksCollection.
 */
public class GoogleParser extends JFrame implements Constants, ActionListener{

    /** Поле шаблона урл */
    GPTextField urlPatern = new GPTextField( 30 );
    /** Выбор кол-ва потоков */
    GPComboBox threadsCount = new GPComboBox( threadsCountVariants );
    /** Обрезать все после вопросительного знака в урлах */
    GPCheckBox cut = new GPCheckBox();
    /** Собирать только уникальные домены */
    GPCheckBox domains = new GPCheckBox();
    /** Кнопка старта */
    JButton startButton = new JButton( startButtonText );
    private GPPanel panel = new GPPanel();

    /** Найденные ссылки */
    SortedLinksCollection links;
    /** Хосты уже собранных ссылок, общие для всех потоков */
    Set hosts;
    /** Номер следующей страницы выдачи */
    private int nextPage;
    /** Кол-во еще работающих потоков */
    private int threadsRunning;

    /**
     * Builds the settings window; the icon resource named by iconSrc must be on the classpath,
     * otherwise getResource gives null and construction fails.
     */
    public GoogleParser(){
        super( titleText );
        setIconImage( new ImageIcon( getClass().getResource( iconSrc ) ).getImage() );
        panel.setLayout( new GridBagLayout() );
        addRow( new GPLabel( urlPaternLabelText ), urlPatern );
        addRow( new GPLabel( threadsCountLabelText ), threadsCount );
        addRow( cut, new GPLabel( cutLabelText ) );
        addRow( domains, new GPLabel( domainsLabelText ) );
        // An empty label fills the left column so the button lines up with the fields.
        addRow( new GPLabel( "" ), startButton );
        startButton.addActionListener( this );
        getContentPane().add( panel );
        setDefaultCloseOperation( EXIT_ON_CLOSE );
        pack();
    }

    /**
     * [ П Р И В А Т ]
     * Добавляет в панель строку из двух элементов.
     */
    private void addRow( Component left, Component right ){
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets( 4, 4, 4, 4 );
        panel.add( left, c );
        // REMAINDER closes the row, so the next addRow starts a new one; left is added before this
        // is set.
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add( right, c );
    }

    /**
     * Нажатие кнопки старта: запускает выбранное кол-во потоков.
     */
    public void actionPerformed( ActionEvent e ){
        String patern = urlPatern.getText();
        if( patern.equals( "" ) ){
            JOptionPane.showMessageDialog( this, emptyPaternText );
            return;
        }
        // Disabled until the last thread finishes, so a second click can't replace links and hosts
        // while threads still use them.
        startButton.setEnabled( false );
        links = new SortedLinksCollection();
        // Threads add to it concurrently; add returning false tells a thread that the host is
        // already taken.
        hosts = Collections.synchronizedSet( new HashSet() );
        nextPage = 0;
        // Set before any thread starts, so an early threadFinished can't reach zero too soon; the
        // combo box items must be digit strings.
        threadsRunning = Integer.parseInt( (String)threadsCount.getSelectedItem() );
        for( int i = threadsRunning; i > 0; i-- )
            new ParserThread( this, patern, cut.isSelected(), domains.isSelected() ).start();
    }

    /**
     * Возвращает номер следующей страницы выдачи.
     * @return int
     */
    synchronized int nextPage(){
        // Synchronized so each page number goes to exactly one thread: 0, 1, 2 and so on.
        return nextPage++;
    }

    /**
     * Вызывается каждым потоком по завершении. Когда завершился последний,
     * сохраняет ссылки в файлы и сообщает об окончании поиска.
     */
    synchronized void threadFinished(){
        // Only the call that brings the count to zero saves; synchronized keeps the decrement
        // atomic across threads.
        if( --threadsRunning > 0 )
            return;
        links.save();
        // This runs on a worker thread, so the Swing changes go through the event thread.
        SwingUtilities.invokeLater( new Runnable(){
            public void run(){
                startButton.setEnabled( true );
                JOptionPane.showMessageDialog( GoogleParser.this, finishedText );
            }
        });
    }

    public static void main( String[] args ){
        new GoogleParser().setVisible( true );
    }
}
