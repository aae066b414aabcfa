/*
 * Shows a message above a column of check boxes, one per option. OK and Cancel pass the window and
 * callerFlag to an ICheckBoxViewCaller. The caller reads the result through getUncheckedOptions,
 * which reports the boxes left empty rather than the ticked ones. Passing the previous result back
 * in as uncheckedOptions therefore restores the earlier choice.
 */
package renteno;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window listing options as check boxes. OK and Cancel are handed to the
 * caller, which disposes the window.
 */
public class CheckBoxView extends JFrame {
    
    /**
     * Kept in the same order as options, so getUncheckedOptions lists unchecked options in that
     * order.
     */
    private ArrayList<JCheckBox> checkBoxes;
    
    public CheckBoxView(String title, String message, ArrayList<String> options,
            ArrayList<String> uncheckedOptions, final ICheckBoxViewCaller caller,
            final Object callerFlag) {
        super(title);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        // Every option starts checked unless it is named in uncheckedOptions.
        JPanel pnlOptions = new JPanel();
        pnlOptions.setLayout(new BoxLayout(pnlOptions, BoxLayout.Y_AXIS));
        checkBoxes = new ArrayList<>();
        for (String option : options) {
            // contains compares with equals. For example, options [x, y] with uncheckedOptions [y]
            // starts with x ticked and y empty.
            JCheckBox checkBox = new JCheckBox(option, !uncheckedOptions.contains(option));
            checkBoxes.add(checkBox);
            pnlOptions.add(checkBox);
        }
        
        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(e -> caller.okClicked(this, callerFlag));
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(e -> caller.cancelClicked(this, callerFlag));
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnOk);
        pnlButtons.add(btnCancel);
        
        // A JFrame's content pane uses BorderLayout by default, which these three regions rely on.
        add(new JLabel(message), BorderLayout.NORTH);
        add(pnlOptions, BorderLayout.CENTER);
        add(pnlButtons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }
    
    /**
     * @return The options whose check box is not checked.
     */
    public ArrayList<String> getUncheckedOptions() {
        ArrayList<String> uncheckedOptions = new ArrayList<>();
        for (JCheckBox checkBox : checkBoxes) {
            if (!checkBox.isSelected()) {
                // Each box's text is its option string, so the label maps straight back to the
                // option name.
                uncheckedOptions.add(checkBox.getText());
            }
        }
        return uncheckedOptions;
    }
}
