package branovan.app.movefilesfromphonetosdcard.filestosdcard.models;

/**
 * One entry of the file list: its path and name, whether it is selected, and the file count and
 * total size that LoadData fills in.
 */
public class FolderModel {
    private String path;
    private String filename;
    private boolean checked;
    private int howManyFiles;
    private long totalSize;

    public FolderModel(String path, String filename, boolean checked) {
        this.path = path;
        this.filename = filename;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getHowManyFiles() {
        return howManyFiles;
    }

    public void setHowManyFiles(int howManyFiles) {
        this.howManyFiles = howManyFiles;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
