/*
 * Holds one news entry, either as five strings built by the first constructor or as a single int
 * image built by the second. Fields that the chosen constructor does not set stay null or 0.
 */
package net.weldevik.sinaga.Redesign;

public class BeritaItem {
    private String id;
    private String img;
    private String judul;
    private String tgl;
    private String content;
    private int image;

    public BeritaItem(String id, String img, String judul, String tgl, String content) {
        this.id = id;
        this.img = img;
        this.judul = judul;
        this.tgl = tgl;
        this.content = content;
    }

    /**
     * Only image is set, so every String getter returns null for an item built this way.
     */
    public BeritaItem(int image) {
        this.image = image;
    }

    public String getId(){
        return this.id;
    }

    public int getImage(){
        return this.image;
    }

    public String getImg() {
        return img;
    }

    public String getJudul() {
        return judul;
    }

    public String getTgl() {
        return tgl;
    }

    public String getContent() {
        return content;
    }
}
