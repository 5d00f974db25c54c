/*
 * Saves the open archive on a background thread and, when asked to compress, gzips the saved
 * result into the file at getFileUrl. In gzip mode the archive is first pointed at a temporary
 * file named after the target without ".gz", so save writes plain data. That data is then
 * compressed into the final file, which is renamed to the target name when the two names differ.
 * The task ends through finishBackgroundSave or finishSave and clears the temporary files. Any
 * exception closes the archive and shows an error.
 */
package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileSaveThread extends Thread {
    
    private final boolean compress;
    private final PowerGrasp owner;
    private final PowerGrasp app;
    
    public FileSaveThread(final PowerGrasp app, final boolean newCompress, final PowerGrasp newOwner) {
        this.app = app;
        compress = newCompress;
        owner = newOwner;
    }
    
    public final void run() {
        FileConnection inputFile = null;
        FileConnection outputFile = null;
        try {
            if (compress && PowerGrasp.isGzipMode(app)) {
                // The temporary file is opened only to get its URL and is closed at once; save
                // writes to that URL later.
                final FileConnection tempFile = PowerGrasp.getTempFiles(app).openFile(PowerGrasp.getTargetName(app).substring(0,
                        PowerGrasp.getTargetName(app).length() - ".gz"
                                .length()));
                
                PowerGrasp.getArchive(app).setOutputUrl(tempFile.getURL());
                tempFile.close();
            }
            PowerGrasp.getArchive(app).save();
            if (compress) {
                final String savedUrl = PowerGrasp.getArchive(app).getOutputUrl();
                final String fileUrl = PowerGrasp.getFileUrl(app);
                PowerGrasp.setCompressProgress(app, null);
                PowerGrasp.setCompressProgress(app, new ProgressCanvas("Ne\u0301n GZIP cu\u0309a",
                        PowerGrasp.getDisplay(app), owner, 1));
                PowerGrasp.getCompressProgress(app).updateProgress(FileNames.baseName(fileUrl),
                        2);
                // In a background save the canvas is built but not shown; its dismiss listener is
                // set further down.
                if (!PowerGrasp.isBackgroundSave(app)) {
                    PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getCompressProgress(app));
                }
                inputFile =
                    (FileConnection) Connector.open(savedUrl);
                outputFile =
                        (FileConnection) Connector.open(fileUrl);
                
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                outputFile.create();
                PowerGrasp.gzip(app, inputFile, outputFile);
                
                // A rename happens only when a target name is set and it differs from the output
                // name, ignoring case. Notifier.announce receives the new full URL before the
                // rename.
                if (PowerGrasp.getTargetName(app) != null &&
                        !outputFile.getName()
                                .equalsIgnoreCase(PowerGrasp.getTargetName(app))) {
                    Notifier.announce("file://" + outputFile.getPath()
                            + PowerGrasp.getTargetName(app));
                    
                    outputFile.rename(PowerGrasp.getTargetName(app));
                }
                outputFile.close();
                inputFile.close();
            }
            if (PowerGrasp.isBackgroundSave(app)) {
                // Sets owner as the canvas's dismiss listener before finishBackgroundSave runs.
                PowerGrasp.getCompressProgress(app).dismissListener = owner;
                PowerGrasp.finishBackgroundSave(app);
            } else {
                PowerGrasp.finishSave(app);
            }
            // Temporary files are cleared only when the save succeeds.
            PowerGrasp.getTempFiles(app).clear();
        } catch (Exception e) {
            // An error while closing is only printed, so the original exception still reaches
            // showError.
            try {
                PowerGrasp.getArchive(app).close();
            } catch (IOException eIO) {
                eIO.printStackTrace();
            }
            PowerGrasp.showError(app, e, PowerGrasp.getBackScreen(app));
        } finally {
            // On the failure path the closes above were skipped; closing again does nothing.
            PowerGrasp.close(outputFile);
            PowerGrasp.close(inputFile);
        }
    }
    
}
