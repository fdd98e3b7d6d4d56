/*
 * Text field of the given column width, using the shared label font and the etched panel border.
 */
package com.lanlano.googleparser;

import javax.swing.JTextField;

class GPTextField extends JTextField implements Constants{

    public GPTextField(int length) {
        super(length);
        setFont( labelFont );
        setBorder( panelBorder );
    }

}
