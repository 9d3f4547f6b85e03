/*
 * Pairs a file with a signature computed once at construction and a validity flag that starts
 * false until a caller sets it.
 */
package d5;

import bb.FileHasher;

import java.io.File;

public class FileInfo {
    private File file;
    private String signature;
    private boolean valid;
    /**
     * Directories get an empty signature; files are read whole into memory and hashed by
     * FileHasher. Any exception, including a missing file, leaves the signature "Unknown".
     */
    public FileInfo(File file) {
        this.file=file;
        try{
            if(file.isDirectory()){
                setSignature("");
            }else {
                setSignature(FileHasher.hash(FileHasher.readBytes(file)));
            }
        }catch (Exception e){
            setSignature("Unknown");
        }
    }

    public File getFile() {
        return file;
    }
    public String getSignature() {
        return signature;
    }
    public boolean getValid(){
        return valid;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public void setValid(boolean valid){
        this.valid = valid;
    }
}
