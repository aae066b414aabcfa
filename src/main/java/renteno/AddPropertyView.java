/*
 * Collects a data type and a property name for a new property in a small window. The type choices
 * come from PrimitiveFactory's type names, and the name is typed in by the user. OK and Cancel
 * pass the window and callerFlag to an IAddPropertyViewCaller, which reads the two getters.
 * Neither button closes the window itself.
 */
package renteno;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A window asking for the data type and the name of a new property. OK and
 * Cancel are handed to the caller, which disposes the window.
 */
public class AddPropertyView extends JFrame {
    
    private JComboBox<Object> cbDataType;
    private JTextField tbPropertyName;
    
    public AddPropertyView(String title, final IAddPropertyViewCaller caller,
            final Object callerFlag) {
        super(title);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        // getDataTypeName casts the selected item to String, so this relies on the type names
        // being strings.
        cbDataType = new JComboBox<>(new DefaultComboBoxModel<>(PrimitiveFactory.getTypeNames().toArray()));
        tbPropertyName = new JTextField(15);
        // GridLayout fills row by row in the order components are added, so each label sits left
        // of its field.
        JPanel pnlFields = new JPanel(new GridLayout(2, 2));
        pnlFields.add(new JLabel("Data Type"));
        pnlFields.add(cbDataType);
        pnlFields.add(new JLabel("Property Name"));
        pnlFields.add(tbPropertyName);
        
        JButton btnOk = new JButton("OK");
        // Inside the lambda, this is the window, so the caller gets the window to read and
        // dispose. callerFlag lets one caller tell several open windows apart.
        btnOk.addActionListener(e -> caller.okClicked(this, callerFlag));
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(e -> caller.cancelClicked(this, callerFlag));
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnOk);
        pnlButtons.add(btnCancel);
        
        // The fields panel is stacked above the buttons. pack sizes the window to their preferred
        // sizes, and a null location centres it on the screen.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        add(pnlFields);
        add(pnlButtons);
        pack();
        setLocationRelativeTo(null);
    }
    
    public String getDataTypeName() {
        // With an empty type list nothing is selected and this returns null.
        return (String) cbDataType.getSelectedItem();
    }
    
    public String getPropertyName() {
        // The text is returned as typed, with no trimming and no check for an empty name.
        return tbPropertyName.getText();
    }
}
