/*
 * Shows and stores the compression and display settings: a gauge for the level, pop-ups for
 * Huffman mode and buffer size, and check boxes for Zip preview, GIF animation and three interface
 * screens. The fields from level to showMenuScreen hold the saved state. onDismiss copies them
 * into the widgets, prepareSave copies the widgets back into them, and toRecord and applyRecord
 * turn them into an eight-byte record and back. The constructor builds every widget before it
 * calls onDismiss, because that method writes into all of them. A FileBrowser is kept in the
 * inherited fileBrowser field, and its title and content visibility follow showTitleScreen and
 * showContentScreen after construction and after each save.
 */
package unnamed;

import com.malcolmsoft.customui.InvalidDataException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStoreException;

public final class AppSettingsForm extends PathSettingsForm implements DismissListener, ItemStateListener {

    /**
     * The gauge starts at this value, setDefaults restores the level to it, and the last line of
     * helpText prints it.
     */
    private static int defaultLevel;
    private static String levelLabel;
    private Gauge levelGauge;
    private static final String[] huffmanOptions;
    private ChoiceGroup huffmanChoice;
    /**
     * Indexed by bufferIndex, which comes from bufferChoice's selection or from byte 2 of a
     * record. The three pop-up labels are built from these values in the same order, so both must
     * keep three entries.
     */
    private final int[] bufferSizes = { 4096, 65536, 262144 };
    private ChoiceGroup bufferChoice;
    private int level;
    /**
     * True when the first entry of huffmanOptions is selected in huffmanChoice.
     */
    private boolean staticHuffman;
    private int bufferIndex;
    private static final String helpText;
    private ChoiceGroup zipPreviewChoice;
    private boolean zipPreview;
    private ChoiceGroup gifAnimationChoice;
    private boolean gifAnimation;
    private ChoiceGroup interfaceChoice;
    private boolean showTitleScreen;
    private boolean showContentScreen;
    private boolean showMenuScreen;

    static {
        defaultLevel = 9;
        levelLabel = "Ti\u0309 l\u00ea\u0323 ne\u0301n: ";
        
        huffmanOptions = new String[] {
            "Ti\u0303nh", 
            "\u0110\u00f4\u0323ng"
        };

        // Built once when the class loads; defaultLevel is appended as a number, so the last line
        // starts with "9".
        helpText = new StringBuffer()
            .append("0: kh\u00f4ng ne\u0301n\n")
            .append("1 - 3: ne\u0301n nhanh\n")
            .append("4 - 9: ne\u0301n t\u00f4\u0301t nh\u00e2\u0301t\n")
            .append(defaultLevel)
            .append(": m\u0103\u0323c \u0111i\u0323nh")
            .toString();
    }
    
    public AppSettingsForm(final Display display, final Displayable previous) throws RecordStoreException {
        super("Ca\u0300i \u0111\u0103\u0323t", display, previous,
                "Ca\u0300i m\u0103\u0323c \u0111i\u0323nh PowerGrasp");
        
        // An interactive gauge with a maximum of 9 that starts at defaultLevel. Its label ends with
        // the number shown and is rewritten in onDismiss and itemStateChanged to follow the value.
        this.levelGauge = new Gauge(levelLabel + defaultLevel,
                true, 9, defaultLevel);
        append(this.levelGauge);
        append(new StringItem("M\u00f4 ta\u0309\n", helpText));
        
        this.huffmanChoice = new ChoiceGroup("Ma\u0303 Huffman", Choice.POPUP,
                huffmanOptions, null);
        append(huffmanChoice);

        this.bufferChoice = new ChoiceGroup("Ki\u0301ch th\u01b0\u01a1\u0301c b\u00f4\u0323 nh\u01a1\u0301 \u0111\u00ea\u0323m",
                Choice.POPUP,
                new String[] { "Nho\u0309 (" + bufferSizes[0] + ")",
                        "Bi\u0300nh th\u01b0\u01a1\u0300ng (" + bufferSizes[1] + ")",
                        "L\u01a1\u0301n (" + bufferSizes[2] + ")" }, null);
        append(this.bufferChoice);
        
        this.zipPreviewChoice = new ChoiceGroup(null, Choice.MULTIPLE,
                new String[] {"V\u00f4 hi\u00ea\u0323u ho\u0301a m\u01a1\u0309 Zip v\u01a1\u0301i s\u01b0\u0323 k\u00ea\u0301t thu\u0301c"}, null);
        append(this.zipPreviewChoice);
        
        this.gifAnimationChoice = new ChoiceGroup(null, Choice.MULTIPLE,
                new String[] {"Tr\u01a1\u0309 la\u0323i a\u0309nh \u0111\u00f4\u0323ng trong GIF"}, null);
        append(this.gifAnimationChoice);
        
        this.interfaceChoice = new ChoiceGroup("Giao di\u00ea\u0323n",
                Choice.MULTIPLE, new String[] { "Hi\u0300nh a\u0309nh tri\u0300nh duy\u00ea\u0323t",
                        "Hi\u0300nh a\u0309nh n\u00f4\u0323i dung \u0111\u01a1n",
                        "Hi\u0300nh a\u0309nh trong Menu chi\u0301nh" }, null);
        append(interfaceChoice);
        
        // This form is passed as the browser's listener, so the browser's select and close
        // commands come back through onCommand. The browser is stored in the inherited field that
        // updateFileBrowser casts back to FileBrowser.
        final FileBrowser chooser = new FileBrowser("Cho\u0323n th\u01b0 mu\u0323c",
                RootProvider.getRoots(), this, null,
                false, false, true, true);
        chooser.attach(display);
        fileBrowser = chooser;
        
        // Loads the current field values into the new widgets, then applies the two visibility
        // flags to the browser.
        onDismiss();
        updateFileBrowser();
        
        // Registered last; only gauge changes are handled, to keep the gauge label in step.
        setItemStateListener(this);
    }
    
    /**
     * Passes only the title and content flags to the browser; showMenuScreen is not passed here.
     */
    private void updateFileBrowser() {
        ((FileBrowser) this.fileBrowser)
            .setTitleVisible(showTitleScreen);
        
        ((FileBrowser) this.fileBrowser)
            .setContentVisible(showContentScreen);
    }

    /**
     * Resets the fields only; the widgets show these values after the next onDismiss. The defaults
     * are level 9, dynamic Huffman, the largest buffer (262144), Zip preview off, and GIF
     * animation and all three screens on.
     */
    public final void setDefaults() {
        super.setDefaults();
        this.level = defaultLevel;
        this.staticHuffman = false;
        this.bufferIndex = 2;
        this.zipPreview = false;
        this.gifAnimation = true;
        this.showTitleScreen = true;
        this.showContentScreen = true;
        this.showMenuScreen = true;
    }
    
    /**
     * Does the reverse of onDismiss. Selecting Huffman entry 0 means static. After reading each
     * widget, it pushes the new visibility flags to the browser at once.
     */
    public final void prepareSave() {
        super.prepareSave();
        this.level = this.levelGauge.getValue();
        this.staticHuffman = this.huffmanChoice.isSelected(0);
        this.bufferIndex = this.bufferChoice.getSelectedIndex();
        this.zipPreview = this.zipPreviewChoice.isSelected(0);
        this.gifAnimation = this.gifAnimationChoice.isSelected(0);
        this.showTitleScreen = this.interfaceChoice.isSelected(0);
        this.showContentScreen = this.interfaceChoice.isSelected(1);
        this.showMenuScreen = this.interfaceChoice.isSelected(2);
        updateFileBrowser();
    }
    
    /**
     * Needs exactly eight bytes; any other length throws InvalidDataException before a field
     * changes. Byte 1 is inverted, so 0 means static Huffman, to match toRecord. The other flags
     * are true only for the value 1. Bytes 0 and 2 are stored as they are, and getBufferSize later
     * indexes bufferSizes with byte 2 directly.
     */
    public final void applyRecord(final byte[] data) throws InvalidDataException {
        if (data.length != 8) {
            throw new InvalidDataException();
        }
        this.level = data[0];
        this.staticHuffman = data[1] == 0;
        this.bufferIndex = data[2];
        this.zipPreview = data[3] == 1;
        this.gifAnimation = data[4] == 1;
        this.showTitleScreen = data[5] == 1;
        this.showContentScreen = data[6] == 1;
        this.showMenuScreen = data[7] == 1;
    }
    
    /**
     * Layout: level, Huffman (0 = static), buffer index, then five 1/0 flags. For example, the
     * defaults give {9, 1, 2, 0, 1, 1, 1, 1}.
     */
    public final byte[] toRecord() {
        final byte[] result = new byte[8];
        
        result[0] = (byte) level;
        result[1] = (byte) (staticHuffman ? 0 : 1);
        result[2] = (byte) bufferIndex;
        result[3] = (byte) (zipPreview ? 1 : 0);
        result[4] = (byte) (gifAnimation ? 1 : 0);
        result[5] = (byte) (showTitleScreen ? 1 : 0);
        result[6] = (byte) (showContentScreen ? 1 : 0);
        result[7] = (byte) (showMenuScreen ? 1 : 0);
        
        return result;
    }
    
    /**
     * Reloads every widget from the stored fields, which throws away unsaved edits. The label is
     * set here as well, because setValue from code does not call the item state listener.
     */
    public final void onDismiss() {
        super.onDismiss();
        this.levelGauge.setValue(this.level);
        this.levelGauge.setLabel(levelLabel + this.level);
        // In the exclusive pop-up, index 0 means static and index 1 means dynamic.
        this.huffmanChoice.setSelectedIndex(staticHuffman ? 0 : 1, true);
        this.bufferChoice.setSelectedIndex(this.bufferIndex, true);
        this.zipPreviewChoice.setSelectedIndex(0, this.zipPreview);
        this.gifAnimationChoice.setSelectedIndex(0, this.gifAnimation);
        this.interfaceChoice.setSelectedIndex(0, this.showTitleScreen);
        this.interfaceChoice.setSelectedIndex(1, this.showContentScreen);
        this.interfaceChoice.setSelectedIndex(2, this.showMenuScreen);
    }

    /**
     * Keeps the label in step while the user moves the gauge; moving it to 4 makes the label end
     * in "4". level itself changes only in prepareSave.
     */
    public final void itemStateChanged(final Item item) {
        if (item == this.levelGauge) {
            this.levelGauge.setLabel(levelLabel
                    + this.levelGauge.getValue());
        }
    }
    
    /**
     * When the browser selects or closes, control returns to this form through showSelf, with the
     * browser's displayable given as the previous screen, and a selection goes on to setPath.
     * Other commands are ignored.
     */
    public final void onCommand(final Displayable displayable,
            final Command command, final String[] results) {
        if (command == FileBrowser.selectCommand
                || command == FileBrowser.closeCommand) {
            showSelf(((FileBrowser) this.fileBrowser).getDisplayable());
            if (command == FileBrowser.selectCommand && results != null) {
                // Runs after the screen change above, so the invalid-path alert stays on top.
                display.callSerially(new Runnable() {
                    public void run() {
                        setPath(results[0]);
                    }
                });
            }
        }
    }
    
    /**
     * Ignores previous and just makes this form current.
     */
    public final void showSelf(Displayable previous) {
        display.setCurrent(this);
    }
    
    public final int getLevel() {
        return this.level;
    }
    
    /**
     * Returns the staticHuffman flag.
     */
    public final boolean isStaticHuffman() {
        return this.staticHuffman;
    }
    
    /**
     * Maps the stored index to a byte count; the default index 2 gives 262144.
     */
    public final int getBufferSize() {
        return this.bufferSizes[this.bufferIndex];
    }
    
    public final boolean isZipPreview() {
        return this.zipPreview;
    }
    
    public final boolean isGifAnimation() {
        return this.gifAnimation;
    }
    
    public final boolean isTitleScreen() {
        return this.showTitleScreen;
    }
    
    public final boolean isContentScreen() {
        return this.showContentScreen;
    }
    
    public final boolean isMenuScreen() {
        return this.showMenuScreen;
    }
    
}
