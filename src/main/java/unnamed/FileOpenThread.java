/*
 * Extracts one entry from the open archive into a temporary file on a background thread, then
 * shows it. The archive's extract writes through an OutputBuffer into the temporary file. The
 * extracted name then picks the screen: nested archives open in the archive screen, GIFs go to a
 * GifViewer when animation is on, and anything else, including a GIF the viewer rejects, goes to
 * the file viewer. Each failure shows an error over the back screen. The finally block always
 * closes the temporary file and calls onOpenFailed unless a screen was shown.
 */
package unnamed;

import com.malcolmsoft.archlib.ParseException;
import com.malcolmsoft.deflib.CompressedDataException;
import com.malcolmsoft.powergrasp.FileViewingException;
import com.malcolmsoft.powergrasp.PowerGrasp;

import java.io.IOException;

import javax.microedition.io.file.FileConnection;

public final class FileOpenThread extends Thread {
    
    private final String fileName;
    private final PowerGrasp gifViewerApp;
    private final PowerGrasp app;
    
    public FileOpenThread(final PowerGrasp app, final String fileName, final PowerGrasp gifViewerApp) {
        this.app = app;
        this.fileName = fileName;
        this.gifViewerApp = gifViewerApp;
    }
    
    public final void run() {
        // Set only after a screen has been made current; the finally block reads it.
        boolean success = false;
        FileConnection file = null;
        
        try {
            try {
                // The temporary file takes the entry's base name, and the filters test that same
                // name.
                final String baseName = FileNames.baseName(fileName);
                file = PowerGrasp.getTempFiles(app).openFile(baseName);
                final OutputBuffer buffer = new OutputBuffer(file.openOutputStream());
                
                try {
                    PowerGrasp.getArchive(app).extract(fileName, buffer);
                } finally {
                    // Closed before the file is handed to any viewer, so writing is finished
                    // before reading begins, and also when extracting fails.
                    buffer.close();
                }
                if (PowerGrasp.getArchiveFilter(app).accepts(baseName)) {
                    PowerGrasp.openArchive(app, baseName, file);
                    PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getArchiveScreen(app));
                    success = true;
                } else {
                    // If the GIF viewer throws, the file viewer is made current and success stays
                    // false, so the general viewer below still gets the file.
                    if (PowerGrasp.getSettings(app).isGifAnimation() && GifViewer.gifFilter.accepts(baseName)) {
                        final GifViewer viewer = new GifViewer(gifViewerApp);
                        try {
                            viewer.open(file);
                            PowerGrasp.getDisplay(app).setCurrent(viewer);
                            success = true;
                        } catch (FileViewingException e) {
                            System.out.println("M\u01a1\u0309 GIF sang phim th\u00e2\u0301t ba\u0323i");
                            PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getFileViewer(app));
                        }
                    }
                    if (!success) {
                        try {
                            PowerGrasp.getFileViewer(app).showFile(baseName, file);
                            success = true;
                        } catch (FileViewingException e) {
                            // Prints the wrapped cause, then shows the exception's message in the
                            // error alert.
                            e.cause.printStackTrace();
                            PowerGrasp.getErrorAlert(app).setString(e.getMessage());
                            PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getErrorAlert(app),
                                    PowerGrasp.getBackScreen(app));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            PowerGrasp.getErrorAlert(app).setString("Kh\u00f4ng \u0111u\u0309 b\u00f4\u0323 nh\u01a1\u0301 \u0111\u00ea\u0309 m\u01a1\u0309 File");
                            PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getErrorAlert(app),
                                    PowerGrasp.getBackScreen(app));
                        }
                    }
                }
            } catch (CompressedDataException e) {
                PowerGrasp.showError(app,
                        e, PowerGrasp.getBackScreen(app));
            } catch (ParseException e) {
                PowerGrasp.showError(app,
                        e, PowerGrasp.getBackScreen(app));
            } catch (IOException e) {
                PowerGrasp.showError(app,
                        e, PowerGrasp.getBackScreen(app));
            }
        } finally {
            // file is still null if openFile threw before the assignment.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Also runs after the showError paths above, because none of them set success.
            if (!success) {
                PowerGrasp.onOpenFailed(app);
            }
        }
    }
    
}
