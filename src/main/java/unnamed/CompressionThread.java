/*
 * Gzips or gunzips the current file on a background thread, picking the mode with isGzipMode, and
 * writes the result into the given directory. Compression names the output after the input with
 * ".gz" added, and decompression drops the input's last three characters. Both branches replace
 * any existing output file, run the codec, and report through onGzipFinished or onGzipFailed. Each
 * mode first sets up a new progress canvas that sends its events to the given callback.
 */
package unnamed;

import com.malcolmsoft.deflib.CompressedDataException;
import com.malcolmsoft.powergrasp.PowerGrasp;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class CompressionThread extends Thread {
    
    private final String directory;
    private final CanvasListener progressCallback;
    private final PowerGrasp app;
    
    public CompressionThread(final PowerGrasp app, final String newFileDirectory, final CanvasListener newProgressCallback) {
        this.app = app;
        directory = newFileDirectory;
        progressCallback = newProgressCallback;
    }
    
    public final void run() {
        if (PowerGrasp.isGzipMode(app)) {
            FileConnection inputFile = null;
            FileConnection outputFile = null;
            try {
                inputFile =
                    (FileConnection) Connector.open(PowerGrasp.getFileUrl(app),
                            Connector.READ);
                // directory is joined to the name as it is, so it must already end with a path
                // separator.
                outputFile =
                    (FileConnection) Connector.open(directory
                            + inputFile.getName() + ".gz");
                // Deleting and then creating the file gives gzip a new, empty output.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                outputFile.create();
                // Clears the previous canvas before installing a new one; compression passes 1 as
                // the last argument and decompression passes -1.
                PowerGrasp.setCompressProgress(app, null);
                PowerGrasp.setCompressProgress(app, new ProgressCanvas("Ne\u0301n GZIP cu\u0309a",
                        PowerGrasp.getDisplay(app), progressCallback, 1));
                // Labels the progress with the output file's base name.
                PowerGrasp.getCompressProgress(app).updateProgress(FileNames
                        .baseName(outputFile.getName()),
                        2);
                PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getCompressProgress(app));
                
                PowerGrasp.gzip(app, inputFile, outputFile);
                
                outputFile.close();
                inputFile.close();
                PowerGrasp.onGzipFinished(app);
            } catch (IOException e) {
                PowerGrasp.onGzipFailed(app, e);
            } finally {
                // On the failure paths the closes above were skipped; closing again does nothing.
                PowerGrasp.close(outputFile);
                PowerGrasp.close(inputFile);
            }
        } else {
            // The canvas is shown before any file is opened, so it is current even if opening
            // fails.
            PowerGrasp.setDecompressProgress(app, null);
            PowerGrasp.setDecompressProgress(app, new ProgressCanvas("\u0110ang gia\u0309i ne\u0301n",
                    PowerGrasp.getDisplay(app), progressCallback, -1));
            PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getDecompressProgress(app));
            FileConnection inputFile = null;
            FileConnection outputFile = null;
            try {
                inputFile =
                    (FileConnection) Connector.open(PowerGrasp.getFileUrl(app),
                            Connector.READ);
                // output name is the input name without its ".gz" suffix
                outputFile =
                    (FileConnection) Connector.open(directory
                            + inputFile.getName().substring(0,
                                    inputFile.getName().length()
                                            - ".gz".length()));
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                outputFile.create();
                
                // Unlike gzip, gunzip is called without the app.
                PowerGrasp.gunzip(inputFile, outputFile);
                
                outputFile.close();
                inputFile.close();
                PowerGrasp.onGzipFinished(app);
            } catch (IOException e) {
                PowerGrasp.onGzipFailed(app, e);
            } catch (CompressedDataException e) {
                PowerGrasp.onGzipFailed(app, e);
            } finally {
                // On the failure paths the closes above were skipped; closing again does nothing.
                PowerGrasp.close(outputFile);
                PowerGrasp.close(inputFile);
            }
        }
    }
    
}
