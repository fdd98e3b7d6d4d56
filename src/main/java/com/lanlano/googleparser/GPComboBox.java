/*
 * Combo box over the given string choices, using the shared label font and background color.
 */
package com.lanlano.googleparser;

import javax.swing.JComboBox;

class GPComboBox extends JComboBox implements Constants{

    public GPComboBox(String[] s) {
        super(s);
        setFont( labelFont );
        setBackground( bgrColor );
    }

}
