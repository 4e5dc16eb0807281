package branovan.app.movefilesfromphonetosdcard.filestosdcard.models;

/**
 * Size figures of one filesystem, in bytes.
 */
public class StorageModel {
    public long total;
    public long free;
}
