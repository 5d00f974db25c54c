/*
 * Collects a new file's name, its format and one of that format's extensions. The type choice
 * lists PowerGrasp.formats by name, and every time it changes, itemStateChanged refills the
 * extension choice from that format's extensions. The constructor calls itemStateChanged once so
 * the list matches the first selection. OK and Cancel go straight to the given listener, and the
 * hyperlink item's command is passed to the same listener with this form as the displayable.
 */
package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class FileNameForm extends Form implements ItemCommandListener,
        ItemStateListener {
    
    /**
     * Holds up to 128 characters with no input constraints.
     */
    private TextField fileNameField = new TextField("T\u00ean File", null, 128, 0);
    private ChoiceGroup typeChoice = new ChoiceGroup("\u0110i\u0323nh da\u0323ng",
            Choice.EXCLUSIVE);
    private ChoiceGroup extensionChoice = new ChoiceGroup("M\u01a1\u0309 r\u00f4\u0323ng",
            Choice.EXCLUSIVE);
    private StringItem addFileItem = new StringItem(null, "Th\u00eam File",
            Item.HYPERLINK);
    private CommandListener listener;
    
    /**
     * Public so the listener can tell the item's command apart, since that command reaches the
     * listener as if it came from the form.
     */
    public static Command backCommand = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.SCREEN, 0);
    public static Command okCommand = new Command("\u0110\u00f4\u0300ng y\u0301", Command.OK, 1);
    private static Command cancelCommand = new Command("Hu\u0309y bo\u0309", Command.CANCEL, 2);
    
    public FileNameForm(final CommandListener listener) {
        super("Nh\u00e2\u0323p t\u00ean");
        
        for (int i = 0; i < PowerGrasp.formats.length; i++) {
            this.typeChoice.append(PowerGrasp.formats[i].name, null);
        }
        
        append(this.fileNameField);
        append(this.addFileItem);
        append(this.typeChoice);
        append(this.extensionChoice);
        
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(listener);
        this.listener = listener;
        setItemStateListener(this);
        
        // Appending items does not fire the listener, so this direct call fills the extensions for
        // the first format.
        itemStateChanged(this.typeChoice);
        
        this.addFileItem.addCommand(backCommand);
        this.addFileItem.setItemCommandListener(this);
    }
    
    public final String getFileName() {
        // Returns the raw text after it has passed through NameInputBox.sanitizeName.
        return NameInputBox.sanitizeName(this.fileNameField.getString());
    }
    
    public final int getTypeIndex() {
        return this.typeChoice.getSelectedIndex();
    }
    
    /**
     * An index into the extensions of the format at getTypeIndex, so both indices must be read
     * together.
     */
    public final int getExtensionIndex() {
        return this.extensionChoice.getSelectedIndex();
    }
    
    public final void itemStateChanged(final Item item) {
        if (item == this.typeChoice) {
            final String[] extensions = PowerGrasp.formats[this.typeChoice.getSelectedIndex()].extensions;
            
            // Clears the old list first so extensions from the previous format do not stay. In an
            // exclusive group, the first item appended becomes selected.
            this.extensionChoice.deleteAll();
            for (int i = 0; i < extensions.length; i++) {
                this.extensionChoice.append(extensions[i], null);
            }
        }
    }
    
    /**
     * Only the back command on the hyperlink item is passed on, as a form command.
     */
    public final void commandAction(final Command command, final Item item) {
        if (item == addFileItem && command == backCommand) {
            listener.commandAction(command, this);
        }
    }
    
}
