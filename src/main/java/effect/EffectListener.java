package effect;

import java.util.EventListener;

/**
 * Callbacks an effect uses to report progress, messages and the end of its work. Each run() ends
 * with closeDialog.
 */
public interface EffectListener extends EventListener
{
    /**
     * Initialize the picture process progress dialog.
     */
    public void initDialog();

    /**
     * Close the progress bar dialog
     */
    public void closeDialog();


    /**
     * Show the progression of the process.
     * @param percent The percentage of picture process completed.
     */
    public void showProgression( int percent );

    /**
     * Display a message
     */
    public void displayMessage( String message );

    /**
     * Display a warning
     */
    public void displayWarning( String message );
}
