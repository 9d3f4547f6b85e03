package selection;

import com.lorvidor.clean.filebrowser.FileBrowserConfig;

/** The file list's selection, as the selection toolbar drives it. */
public interface SelectionController {
    void setChoiceMode(FileBrowserConfig.SelectionMode mode);

    void clearSelection();

    void refresh();
}
