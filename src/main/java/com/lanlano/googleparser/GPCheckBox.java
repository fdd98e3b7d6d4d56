/*
 * Check box whose one change is the shared white check-box background.
 */
package com.lanlano.googleparser;

import javax.swing.JCheckBox;

class GPCheckBox extends JCheckBox implements Constants{


    public GPCheckBox() {
        super();
        setBackground( checkBoxBgr );
    }
}
