/*
 * Label showing the given text in the shared bold label font with a black foreground.
 */
package com.lanlano.googleparser;

import javax.swing.JLabel;

class GPLabel extends JLabel implements Constants{

    public GPLabel(String title) {
        super(title);
        setFont( labelFont );
        setForeground( labelColor );
    }

}
