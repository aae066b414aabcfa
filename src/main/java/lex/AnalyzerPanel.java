/*
 * Swing panel that lets a user pick a source file and a token file and then run the lexical
 * analyzer on them. Two Browse buttons share one file chooser and write the chosen file's
 * canonical path into the matching text field; the constructor first fills both fields with fixed
 * default paths. Parse reads whatever the fields hold when it is clicked, creates a fresh
 * Analyzer, has it tokenize the source and write the token file, and reports success or an
 * IOException in a dialog.
 */
package lex;

import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This panel is responsible for the lexical analysis stage of the parser.
 */
public class AnalyzerPanel extends javax.swing.JPanel {

    /**
     * Creates new form AnalyzerPanel
     */
    public AnalyzerPanel() {
        // Creates every component; it has to run first, because the setText calls below need the
        // text fields to exist.
        initComponents();

        // These are only starting values; typing or a Browse choice replaces them before Parse
        // reads the fields.
        tbSourceFile.setText("C:\\Users\\sampleuser\\Documents\\JavaProjects\\RenteNo\\input\\Euclid.txt");
        tbTokenFile.setText("C:\\Users\\sampleuser\\Documents\\JavaProjects\\RenteNo\\input\\tokens.txt");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The chooser is never added to the layout; the Browse handlers only show it as a dialog.
        jFileChooser1 = new javax.swing.JFileChooser();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        tbSourceFile = new javax.swing.JTextField();
        tbTokenFile = new javax.swing.JTextField();
        btnBrowseSourceFile = new javax.swing.JButton();
        btnBrowseTokenFile = new javax.swing.JButton();
        btnParse = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Lexical Analysis"));

        jLabel1.setText("Source File");

        jLabel2.setText("Token File");

        btnBrowseSourceFile.setText("Browse");
        // Handlers are attached as mouse listeners, so they run on a mouse click; pressing a
        // button from the keyboard fires an action event, and nothing here listens for that.
        btnBrowseSourceFile.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnBrowseSourceFileMouseClicked(evt);
            }
        });

        btnBrowseTokenFile.setText("Browse");
        btnBrowseTokenFile.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnBrowseTokenFileMouseClicked(evt);
            }
        });

        btnParse.setText("Parse");
        btnParse.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnParseMouseClicked(evt);
            }
        });

        // GroupLayout needs each component placed in both the horizontal and the vertical group.
        // The source-file label, field and button form the first row, and the token-file trio
        // forms the second.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there is a column of labels, then a column of text fields that start at 259
        // pixels and can grow to Short.MAX_VALUE so they take any extra width, then a
        // right-aligned column of Browse buttons, with Parse aligned to the right edge below.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tbTokenFile, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                            .addComponent(tbSourceFile, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(btnBrowseSourceFile)
                            .addComponent(btnBrowseTokenFile)))
                    .addComponent(btnParse, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Vertically each row lines up on the text baseline, the fields keep their preferred
        // height, and the final gap can grow, so any extra height collects below Parse.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(btnBrowseSourceFile)
                    .addComponent(tbSourceFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(btnBrowseTokenFile)
                    .addComponent(tbTokenFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnParse)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The token list returned by analyze is not used; the written token file is the only result of
     * a click.
     */
    private void btnParseMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnParseMouseClicked
        
        //Get the path to the source and token files
        String sourceFilePath = tbSourceFile.getText();
        String tokenFilePath = tbTokenFile.getText();
        
        // Only IOException is caught, for example from a missing source file or a token path that
        // cannot be written; the dialog shows its message and the stack trace goes to standard
        // error.
        try {
            //Use the lexical analyzer to parse the source file and write out the token file
            Analyzer analyzer = new Analyzer();
            // A new Analyzer for each click, so nothing from an earlier run is carried over.
            analyzer.analyze(sourceFilePath, tokenFilePath);
            
            //Show a message to indicate that the process is complete
            JOptionPane.showMessageDialog(null, "The file has been successfully parsed.");
        } catch (IOException ex) {
            
            //Show them a message that something went wrong
            JOptionPane.showMessageDialog(null, "Encounterd an exception while parsing the file:\n" + ex.getMessage());
            ex.printStackTrace();
        }
    }//GEN-LAST:event_btnParseMouseClicked

    private void btnBrowseTokenFileMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBrowseTokenFileMouseClicked
        
        //Allow them to select just a file
        jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Only an approved choice changes the field; cancelling leaves the current path. A save
        // dialog lets the user name a token file that does not exist yet.
        if (jFileChooser1.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // getCanonicalPath turns the choice into an absolute path and can throw IOException,
            // which is why this block has its own catch.
            try {
                
                //Get the full path to the selected file and set it on the text box
                tbTokenFile.setText(jFileChooser1.getSelectedFile().getCanonicalPath());
            } catch (IOException ex) {
                
                //Show them a message that something went wrong
                JOptionPane.showMessageDialog(null, "Encounterd an exception while selecting the file:\n" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }//GEN-LAST:event_btnBrowseTokenFileMouseClicked

    private void btnBrowseSourceFileMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBrowseSourceFileMouseClicked
        
        //Allow them to select just a file
        jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Like the token browser it opens a save dialog, so the chosen path is not checked for
        // existence here; a missing file surfaces as an IOException when Parse reads it.
        if (jFileChooser1.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                
                //Get the full path to the selected file and set it on the text box
                tbSourceFile.setText(jFileChooser1.getSelectedFile().getCanonicalPath());
            } catch (IOException ex) {
                
                //Show them a message that something went wrong
                JOptionPane.showMessageDialog(null, "Encounterd an exception while selecting the file:\n" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }//GEN-LAST:event_btnBrowseSourceFileMouseClicked


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btnBrowseSourceFile;
    private javax.swing.JButton btnBrowseTokenFile;
    private javax.swing.JButton btnParse;
    /**
     * One chooser is shared by both Browse buttons, so it reopens in the folder of the last
     * selection, whichever button made it.
     */
    private javax.swing.JFileChooser jFileChooser1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    /**
     * Parse reads the paths from these fields only when it is clicked, so edits typed by hand
     * count the same as Browse choices.
     */
    private javax.swing.JTextField tbSourceFile;
    private javax.swing.JTextField tbTokenFile;
    // End of variables declaration//GEN-END:variables
}
