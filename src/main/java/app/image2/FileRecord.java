/*
 * Plain mutable record pairing a file name with its pixel width and height.
 */
package app.image2;

public final class FileRecord {
    public String name;
    public int width;
    public int height;

    public FileRecord(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
