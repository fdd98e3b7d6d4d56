/*
 * Panel with the shared white background and the raised etched border.
 */
package com.lanlano.googleparser;

import javax.swing.JPanel;

class GPPanel extends JPanel implements Constants{


    public GPPanel() {
        super();
        setBackground( bgrColor );
        setBorder( panelBorder );
    }

}
