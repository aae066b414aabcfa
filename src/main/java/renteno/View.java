/*
 * Drives a step-through tracer for a pseudocode program in a Swing panel: a pseudocode list with
 * Initialize and Step buttons, and a tab pane whose tabs are Input (index 0), State (1) and Ask
 * (2). Step either resumes the controller or, while an ask is pending, grades it. An ask starts
 * when something pushes an expected state through pushAskState; render then copies the primitive
 * at the current line, and showAskState compares the two. That comparison leaves one structure on
 * askStack for the user to edit and the actual differences on differenceStack, and checkAsk later
 * pops both and compares them. Static methods reach the single instance through theView, so a View
 * must be constructed before any of them is called.
 */
package renteno;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import rentemex.Function;
import rentemex.PostfixToken;

/**
 * This class is the main, top-level panel for the application.  It is the View
 * component of the MVC.
 *
 * Static variables and utilities represent the reverse link to the View
 * for classes other than the state and controller.
 */
public class View extends javax.swing.JPanel implements ICheckBoxViewCaller {
    
    /**
     * Values to differentiate the objects calling the CheckBoxView.
     */
    protected final static Object functionFlag = new Object();
    protected final static Object variableFlag = new Object();
    
    /**
     * The only View in the app.
     */
    private static View theView;
    
    /**
     * The model.
     */
    private State state;
    
    /**
     * The controller.
     */
    private DynamicController myController;
    
    /**
     * The answer that the user predicts for the ask.
     */
    Stack<PrimitivePointer> askStack;

    
    /**
     * The result of the transaction that the DynamicController calculates
     * after carrying out an ask.
     */
    Stack<PrimitivePointer> differenceStack;
    
    /**
     * The lexically scoped stack of hidden variables for the current function
     * context.
     */
    Stack<ArrayList<String>> hiddenVariables;
    
    /**
     * Re-renders the current view, refreshing a pending ask.
     */
    public static void updateView() {
        // With an ask pending this ends in refreshAsk, which reads back what the user typed and
        // redisplays it; with none pending, render(true) simply rebuilds the Input and State
        // panels.
        theView.render(true);
    }
    
    /**
     * Re-reads the pending ask and redisplays it; with no ask pending, the
     * inputs instead.
     */
    public static void updateAsk() {
        // With no ask pending, the editor is in the Input tab: the values typed there are read
        // back before it is rebuilt.
        if (theView.askStack.empty()) {
            // Every pass that builds or reads edit components starts with this call; renderInput,
            // updateAskState, readAsk and readInputs follow the same order.
            PrimitiveFactory.clearUpdateNames();
            for (PrimitivePointer input : theView.state.getInputs()) {
                try {
                    input.populateFromEditComponentWrapper(theView.pnlInput);
                } catch (RenteNoException ex) {
                    ex.printStackTrace();
                }
            }
            theView.render();
            theView.revalidate();
            return;
        }
        // refreshAsk pops the pending ask to fill it and pushes it back, so the stack size is
        // unchanged.
        theView.refreshAsk();
    }
        
    public static void repaintView() {
        theView.repaint();
    }
    
    public static void updatePseudocode() {
        theView.resetPseudocode();
    }
    
    /**
     * Setter for the state.
     * 
     * @param state
     */
    public static void updateState(State state) {
        theView.state = state;
    }
    
    protected ArrayList<String> getCurrentHiddenVariables() {
        // Throws EmptyStackException if every context has been popped; analyze pushes one root
        // context, so that one should not be popped.
        return hiddenVariables.peek();
    }
    
    /**
     * Opens a fresh, empty hidden list, so variables hidden in an outer context are shown again
     * until this context is popped.
     */
    public void pushNewHiddenVariableContext() {
        hiddenVariables.push(new ArrayList<String>());
    }
    
    public void popHiddenVariableContext() {
        hiddenVariables.pop();
    }
    
    /**
     * Creates new form View
     */
    public View() {        
        initComponents();
        
        state = new State();
        myController = new DynamicController(this,state);
        askStack = new Stack<>();
        differenceStack = new Stack<>();
        lstPseudocode.setCellRenderer(new HTMLRenderer());
        
        // Registered last, so the static helpers only see a View whose components and stacks
        // already exist.
        theView = this;
    }
    
    public void analyze(String pseudocodeFilePath) 
            throws RenteNoException, IOException,Exception {
        // Switches to the Input tab so the user sees where the new program's inputs are entered.
        jTabbedPane2.setSelectedIndex(0);
        // The ID counter, graph names, factory memory and graph combinations are global, so they
        // are cleared before a new State is built; otherwise values and IDs from the previous
        // program would carry over.
        PostfixToken.resetID();
        GraphInput.resetNames();
        PrimitiveFactory.clearMemory();
        GraphPanel.combinations = new HashMap<>();
        state = new State();
        hiddenVariables = new Stack<>();
        // One root context is pushed so getCurrentHiddenVariables has a list to peek at before any
        // function context is opened.
        hiddenVariables.push(new ArrayList<String>());
        myController = new DynamicController(this,state);
        // An ask left pending by the earlier run must not reach the first render of this one.
        askStack = new Stack<>();
        differenceStack = new Stack<>();
        // Starts execution before resetPseudocode because the list data comes from the
        // controller's lines, which exist only once it has loaded the file.
        myController.startExecution(pseudocodeFilePath); 
        resetPseudocode();
        render();
    }
    
    /**
     * Getter for the state.
     * 
     * @return The current (model) state.
     */
    public State getState() { return state; }
    
    /**
     * Updates the view's input, state and pseudocode panels with information
     * from the current state.  If an ask is pending, the ask is shown instead.
     *
     * @param updateAsk whether a pending ask is only refreshed
     */
    public void render() { render(false); }
    public void render(boolean updateAsk) {
        // A pending ask takes over the display: the normal panels are rebuilt only when askStack
        // is empty.
        if (askStack.size() > 0) {
            if (updateAsk) {
                updateAsk();
            } else {
                try {
                    // The primitive at the controller's current line is deep-copied with a fresh
                    // identity map, so the comparison and the edits in showAskState act on a copy
                    // and not on the live state.
                    PrimitivePointer currentP = 
                            state.getPrimitive(myController.currentLineIndex());
                    PrimitivePointer pPrime =
                            currentP.deepCopy(new HashMap<>());
                    showAskState(pPrime);
                } catch (RenteNoException ex) {
                    JOptionPane.showMessageDialog(null, "Encountered an "
                            + "exception while displaying the state:\n"
                            + ex.getMessage());
                    ex.printStackTrace();
                    // Any error while building the comparison ends the whole process with status
                    // -1 after the message is shown.
                    System.exit(-1);
                }
            }
        } else {
            renderInput();
            renderStateVariables();
            renderPseudocode();
            // Step is re-enabled here on every normal render.
            btnStep.setEnabled(true);
            repaint();
        }
    }
    
    private void renderInput() {
        // The panel is emptied first, so each render replaces the input editors rather than
        // appending to them.
        pnlInput.removeAll();
        PrimitiveFactory.clearUpdateNames();

        for (PrimitivePointer pNext : state.getInputs()) {
            JComponent i = pNext.getEditComponent();

            JComponent p = new JPanel();
            FlowLayout l = (FlowLayout)p.getLayout();
            l.setAlignment(FlowLayout.LEFT);
            p.add(i);

            pnlInput.add(p);
        }
    }
    
    private void renderStateVariables() {
        pnlState.removeAll();
        
        ArrayList<String> currentHiddenVariables = getCurrentHiddenVariables();
        
        for (PrimitivePointer pNext : state.getStateVariables()) {
            // Hidden names are compared with equals against getName, so case must match exactly; a
            // name that is hidden in the current context is simply not drawn.
            if (currentHiddenVariables.contains(pNext.getName())) {
                continue;
            }
            JComponent s = pNext.getReadOnlyComponent();

            JComponent p = new JPanel();
            FlowLayout l = (FlowLayout) p.getLayout();
            l.setAlignment(FlowLayout.LEFT);
            p.add(s);

            pnlState.add(p);
        }
    }
    
    /**
     * Resets the pseudocode.
     */
    public void resetPseudocode() {
        lstPseudocode.removeAll();
        // removeAll only drops child components; the visible rows come from setListData, which
        // replaces the whole list model.
        lstPseudocode.setListData(myController.getLines().toArray());
    }

    /**
     * Highlights the current line of pseudocode in the pseudocode list.
     */
    public void renderPseudocode() {
        // The selected row marks the line the controller will run next; an index outside the list
        // leaves nothing selected.
        lstPseudocode.setSelectedIndex(myController.currentLineIndex());
    }
    
    /**
     * By pushing an 'intended' state onto the stack in this manner, the
     * view can ask the user for clarification on the semantics of the state.
     * 
     * @param s 
     */
    
    public void pushAskState(PrimitivePointer s) {
        // Only records the expectation; nothing is shown until the next render sees a non-empty
        // askStack.
        askStack.push(s);
    }
    
    /**
     * Compares the pending ask state with the given state, collects the
     * differences and asks the user to correct the state.
     * 
     * @param ns The state to compare the pending ask state against.
     */
    public void showAskState(PrimitivePointer ns) {
        // With nothing pending this is a plain render, so calling it is harmless when no ask was
        // pushed.
        if (askStack.empty()) {
            this.render(false);
            return;
        } else {
            // Popping the expected state means it is consumed here; the stack then holds only the
            // difference structure pushed below.
            PrimitiveStructure oldState = 
                    (PrimitiveStructure)askStack.pop().dereference();
            PrimitiveStructure newState = 
                    (PrimitiveStructure)ns.dereference();
            
            // The current expectation of the new variables.
            PrimitivePointer dp = PrimitiveFactory.create(
                    PrimitiveStructure.pseudocodeTypeName(),
                    "difference");
            PrimitiveStructure differences =
                    (PrimitiveStructure)dp.dereference();

            PrimitivePointer adp = PrimitiveFactory.create(
                    PrimitiveStructure.pseudocodeTypeName(),
                    "actualDifferences");        
            PrimitiveStructure actualDifferences =
                    (PrimitiveStructure)adp.dereference();

            // Only properties present in the new state are walked, so a property that exists only
            // in the expected state is not compared.
            for (String n : newState.getDefinedProperties().keySet()) {
                PrimitivePointer otherP = 
                        oldState.getDefinedProperties().get(n);
                PrimitivePointer myP = 
                        newState.getDefinedProperties().get(n);

                // A property the user did not anticipate is recorded only if it cannot be null;
                // its expected value is a fresh null primitive, so the user must supply the real
                // value in the Ask tab.
                if (otherP == null) {
                    if (!myP.dereference().isNullable()) {
                        PrimitivePointer newP = 
                                PrimitiveFactory.create(
                                        PrimitiveNull.pseudocodeTypeName(),
                                        myP.getName());
                        differences.set(myP.getName(), newP);
                        actualDifferences.set(myP.getName(),myP);
                    } // (Nulls won't be held to this comparison)
                } else {
                    try {
                        // The line property is skipped by the equality test; it is judged only in
                        // the branch below.
                        if (!myP.deepEquals(otherP) &&
                                !myP.getName().equalsIgnoreCase("line")) {
                            myP.setEmptyProperties(otherP);

                            // The expected value is stored under the old pointer's name and the
                            // actual value under the new one; with matching names, both structures
                            // end up keyed the same way for checkAsk to compare.
                            differences.set(otherP.getName(),otherP);
                            actualDifferences.set(myP.getName(),myP);
                        } else if (myP.getName().equalsIgnoreCase("line")) {
                            PrimitiveInteger oldLine = 
                                (PrimitiveInteger)otherP.dereference();
                            PrimitiveInteger newLine =
                                (PrimitiveInteger)myP.dereference();
                            int ol = oldLine.getValue();
                            int nl = newLine.getValue();

                            // The line is expected to advance by exactly one. For example, old 4
                            // and new 5 is not recorded, while old 4 and new 9 (a jump) is
                            // recorded as a difference.
                            if (nl - ol != 1) {
                                differences.set(otherP.getName(),otherP);
                                actualDifferences.set(myP.getName(),myP);
                            }
                        }
                    } catch (RenteNoException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            
            // The difference structure becomes the new pending ask, and its actual counterpart
            // goes on differenceStack; checkAsk later pops both, so the two stacks must stay in
            // step.
            askStack.push(dp);
            differenceStack.push(adp);
            
            updateAskState();
            JOptionPane.showMessageDialog(null,
                    "Please update the state correctly.");
        }
    }
        
    /**
     * Popping and pushing the same structure keeps the values typed so far while rebuilding the
     * ask panel.
     */
    public void refreshAsk() {
        PrimitivePointer p = readAsk();
        askStack.push(p);
        updateAskState();
    }
    
    public void updateAskState() {
        // Peeks rather than pops, so the ask stays pending; an empty stack throws
        // EmptyStackException.
        PrimitivePointer s = askStack.peek();
        pnlAsk.removeAll();
        
        Collection<PrimitivePointer> pointers = 
                s.dereference().getDefinedProperties().values();
        
        PrimitiveFactory.clearUpdateNames();
        
        for (PrimitivePointer p : pointers) {
            JComponent i = p.getEditComponent();

            JComponent c = new JPanel();
            FlowLayout l = (FlowLayout)c.getLayout();
            l.setAlignment(FlowLayout.LEFT);

            c.add(i);

            pnlAsk.add(c);
        }
        
        repaint();
        // Switches to the Ask tab so the user sees the fields to correct.
        jTabbedPane2.setSelectedIndex(2);
    }
    
    public void openFile() {
        jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (jFileChooser1.showSaveDialog(this) 
                == JFileChooser.APPROVE_OPTION) {
            try {
                // The canonical path of the chosen file is passed on; every failure is printed and
                // its message shown, and the View stays as it was before analyze threw.
                analyze(jFileChooser1.getSelectedFile().getCanonicalPath());
            } catch (RenteNoException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, ex.getMessage());
            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, ex.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, ex.getMessage());
            }
        }
    }
    
    public void chooseStepIntoFunctions() {
        ArrayList<Function> functions = myController.getFunctions();
        ArrayList<String> functionNames = new ArrayList<>();
        // Functions listed here start unchecked in the dialog; okClicked stores whatever the user
        // leaves unchecked as the new step-over list.
        ArrayList<String> stepOverFunctions = 
                myController.getStepOverFunctions();
        
        for (Function function : functions) {
            functionNames.add(function.getName());
        }
        
        CheckBoxView cbv = 
                new CheckBoxView("Functions", 
                        "Please select the functions into which to step.",
                                 functionNames,
                                 stepOverFunctions,
                                 this, functionFlag);
        // The dialog answers through okClicked or cancelClicked with functionFlag, which tells the
        // two dialogs apart.
        cbv.setVisible(true);
    }
    
    public void chooseDisplayedVariables() {
        Collection<PrimitivePointer> variables = state.getStateVariables();
        ArrayList<String> variableNames = new ArrayList<>();
        // The hidden names of the current context start unchecked, matching how okClicked reads
        // unchecked options back.
        ArrayList<String> hiddenVariableNames = getCurrentHiddenVariables();

        for (PrimitivePointer p : variables) {
            variableNames.add(p.getName());
        }
        
        CheckBoxView cbv = 
                new CheckBoxView("Variables", 
                        "Please select the variables to display.",
                                 variableNames,
                                 hiddenVariableNames,
                                 this,variableFlag);
        cbv.setVisible(true);
    }
    
    public void checkAsk() {
        // readAsk pops the user's edited difference structure and this pops its actual
        // counterpart, leaving both stacks one shorter; if nothing else is pending, the following
        // render returns to the normal panels.
        PrimitivePointer inputDifferences = readAsk();
        PrimitivePointer actualDifferences = differenceStack.pop();
        
        jTabbedPane2.setSelectedIndex(1);
        
        try {
            // The answer is right only when the user's corrected values deep-equal the differences
            // the controller actually produced.
            if (actualDifferences.deepEquals(inputDifferences)) {
                showMessage("Good Job! Press step to continue.");
            } else {
                showMessage("Incorrect.  Error: \"" + 
                        DynamicController.errorMessage 
                        + "\".  Press step to continue");
            }
            
            render();
        } catch (RenteNoException ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Builds the split pane with the pseudocode list and buttons on the left and the tab pane on
     * the right; pnlVariables is replaced at once by jTabbedPane2 as the right component.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jFileChooser1 = new JFileChooser();
        jSplitPane1 = new JSplitPane();
        pnlPseudocode = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstPseudocode = new JList<String>();
        btnInitialize = new JButton();
        btnStep = new JButton();
        pnlVariables = new JPanel();
        jTabbedPane2 = new JTabbedPane();
        jspInput = new JScrollPane();
        pnlInput = new JPanel();
        jspState = new JScrollPane();
        pnlState = new JPanel();
        jspAsk = new JScrollPane();
        pnlAsk = new JPanel();

        pnlPseudocode.setBorder(BorderFactory.createTitledBorder("Pseudocode"));
        pnlPseudocode.setPreferredSize(new Dimension(200, 0));

        jScrollPane1.setViewportView(lstPseudocode);

        btnInitialize.setText("Initialize");
        // Buttons react to mouse clicks rather than action events, so keyboard activation does not
        // trigger them.
        btnInitialize.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnInitializeMouseClicked(evt);
            }
        });

        btnStep.setText("Step");
        btnStep.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnStepMouseClicked(evt);
            }
        });

        GroupLayout pnlPseudocodeLayout = new GroupLayout(pnlPseudocode);
        pnlPseudocode.setLayout(pnlPseudocodeLayout);
        pnlPseudocodeLayout.setHorizontalGroup(
            pnlPseudocodeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlPseudocodeLayout.createSequentialGroup()
                .addGroup(pnlPseudocodeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlPseudocodeLayout.createSequentialGroup()
                        .addComponent(btnInitialize)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnStep))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE))
                .addGap(10, 10, 10))
        );
        pnlPseudocodeLayout.setVerticalGroup(
            pnlPseudocodeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlPseudocodeLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlPseudocodeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnInitialize)
                    .addComponent(btnStep)))
        );

        jSplitPane1.setLeftComponent(pnlPseudocode);

        GroupLayout pnlVariablesLayout = new GroupLayout(pnlVariables);
        pnlVariables.setLayout(pnlVariablesLayout);
        pnlVariablesLayout.setHorizontalGroup(
            pnlVariablesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlVariablesLayout.setVerticalGroup(
            pnlVariablesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jSplitPane1.setRightComponent(pnlVariables);

        // The three tab panels stack one row per variable vertically; each row is a left-aligned
        // FlowLayout panel wrapping one component.
        pnlInput.setLayout(new BoxLayout(pnlInput, BoxLayout.Y_AXIS));
        pnlInput.setBorder(BorderFactory.createTitledBorder("Input"));
        pnlInput.setAutoscrolls(true);
        jspInput.setViewportView(pnlInput);

        jTabbedPane2.addTab("Input", jspInput);

        pnlState.setLayout(new BoxLayout(pnlState, BoxLayout.Y_AXIS));
        pnlState.setBorder(BorderFactory.createTitledBorder("State"));
        pnlState.setAutoscrolls(true);
        jspState.setViewportView(pnlState);

        jTabbedPane2.addTab("State", jspState);

        pnlAsk.setLayout(new BoxLayout(pnlAsk, BoxLayout.Y_AXIS));
        pnlAsk.setBorder(BorderFactory.createTitledBorder("Ask"));
        jspAsk.setViewportView(pnlAsk);

        jTabbedPane2.addTab("Ask", jspAsk);

        jSplitPane1.setRightComponent(jTabbedPane2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
        );
    }                             

    private void btnStepMouseClicked(MouseEvent evt) {                                     
        try {
            // Step has two meanings: it advances the program when no ask is pending, and it
            // submits the ask otherwise.
            if (askStack.empty()) {
                myController.resumeExecution();
            } else {
                checkAsk();
            }
        } catch (RenteNoException ex) {
            ex.printStackTrace();
        }
    }                                    

    private void btnInitializeMouseClicked(MouseEvent evt) {                                           
        try {
            // Re-analyzes the file last picked in the file chooser; errors are only printed.
            analyze(jFileChooser1.getSelectedFile().getCanonicalPath());
        } catch (RenteNoException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }  
    
    /**
     * Pops the pending ask state and fills its properties from the
     * components of the ask panel.
     * 
     * @return The populated ask state.
     */
    public PrimitivePointer readAsk() {
        // The ask is popped here, so callers that want it to stay pending, such as refreshAsk,
        // must push it back.
        PrimitivePointer p = askStack.pop();
        Collection<PrimitivePointer> inputs = 
                p.dereference().getDefinedProperties().values();

        PrimitiveFactory.clearUpdateNames();

        for (PrimitivePointer var : inputs) {
            try {
                // Each property finds its own edit component inside the ask panel; a failure on
                // one property is printed and the rest are still read.
                var.populateFromEditComponentWrapper(pnlAsk);
            } catch (RenteNoException ex) {
                ex.printStackTrace();
            }
        }
        
        return p;
    }
    
    /**
     * Fills the inputs from the input panel and copies them into the
     * state variables.
     */
    public void readInputs() {
        Collection<PrimitivePointer> inputs = state.getInputs();

        PrimitiveFactory.clearUpdateNames();

        for (PrimitivePointer input : inputs) {
            try {
                // Values are first read from the Input tab editors, then a copy of each input is
                // stored as a state variable of the same name.
                input.populateFromEditComponentWrapper(pnlInput);
            } catch (RenteNoException ex) {
                ex.printStackTrace();
            }

            try {
                PrimitivePointer copy = input.copy();
                state.setStateVariable(input.getName(), copy);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        // Ends on the State tab, where the copied inputs now appear.
        jTabbedPane2.setSelectedIndex(1);
    }
    
    
    public static Component getComponent(String name) {
        // Searches only the ask panel, the container whose edit components readAsk fills from.
        return getComponent(theView.pnlAsk, name);
    }
    
    /**
     * Depth-first pre-order search: a component is checked before its children and the first
     * case-insensitive name match wins, so with duplicates the earliest one in the tree is
     * returned. A null container or no match gives null.
     */
    public static Component getComponent(Component container, String name) {
        if (container == null) {
            return null;
        }
        
        String n = container.getName();
        
        if ((n != null) && (n.equalsIgnoreCase(name))) {
            return container;
        }
        
        if (container instanceof Container) {
            Container c = (Container)container;

            for (int i = 0; i < c.getComponentCount(); i++) {
                Component child = c.getComponent(i);
                Component found = getComponent(child,name);

                if (found != null) {
                    return found;
                }
            }
        }
        
        return null;
    }
    
    // Utilities
    public void showMessage(String message) {
        JOptionPane.showMessageDialog(null, message);
    }
    
    @Override
    public void okClicked(CheckBoxView sender, Object callerFlag) {
        // Flags are compared by identity, so only the two shared flag objects select a branch; any
        // other flag just closes the dialog.
        if (callerFlag == functionFlag) {
            ArrayList<String> stepOverFunctions = sender.getUncheckedOptions();
            myController.setStepOverFunctions(stepOverFunctions);
        } else if (callerFlag == variableFlag){
            ArrayList<String> newHiddenVariables =
                    sender.getUncheckedOptions();
            // Only the top context is replaced, so the choice applies to the current function
            // context and is dropped when that context is popped.
            hiddenVariables.pop();
            hiddenVariables.push(newHiddenVariables);
            render();
        }
        
        sender.dispose();
    }

    @Override
    public void cancelClicked(CheckBoxView sender, Object callerFlag) {
        sender.dispose();
    }
    
    public void saveInput() {
        // Inputs are read first, so what is saved is what the user has typed, not the last
        // rendered values.
        readInputs();
        
        // The file name is relative, so it resolves against the working directory. If State
        // cannot be serialized, writeObject throws an IOException that is only printed, and the
        // file is closed all the same.
        try (FileOutputStream fos = new FileOutputStream("state");
                ObjectOutputStream out = new ObjectOutputStream(fos)) {
            // Written in this order, and loadInput reads them back in the same order; changing one
            // without the other breaks loading.
            out.writeObject(state);
            // The State holds only pointers; the values they point to are in memory.
            out.writeObject(PrimitiveFactory.memory);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    } 
    
    public void loadInput() {
        try (FileInputStream fis = new FileInputStream("state");
                ObjectInputStream in = new ObjectInputStream(fis)) {
            // On any failure nothing changes, not even the values typed in the Input tab. The saved
            // memory replaces the current one, and the running program's inputs are pointed at the
            // saved values of the same name; state stays the State that the controller runs on.
            State saved = (State)in.readObject();
            PrimitiveFactory.memory = (ArrayList<Primitive>)in.readObject();
            // Inputs are matched by name; a saved input with no counterpart in the running program
            // is ignored.
            for (PrimitivePointer input : saved.getInputs()) {
                if (state.getInput(input.getName()) != null) {
                    state.getInput(input.getName()).setAddress(input.getAddress());
                }
            }
            // Rebuilding with render(false) shows the loaded values; with an ask pending it redoes
            // the comparison instead.
            render(false);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private JButton btnInitialize;
    private JButton btnStep;
    private JFileChooser jFileChooser1;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JTabbedPane jTabbedPane2;
    private JScrollPane jspAsk;
    private JScrollPane jspInput;
    private JScrollPane jspState;
    /**
     * Holds the controller's pseudocode lines; its cell renderer is set to HTMLRenderer in the
     * constructor.
     */
    private JList lstPseudocode;
    /**
     * Holds one edit component per property of the pending ask and is the container that readAsk
     * and getComponent search.
     */
    private JPanel pnlAsk;
    private JPanel pnlInput;
    private JPanel pnlPseudocode;
    private JPanel pnlState;
    private JPanel pnlVariables;
}
