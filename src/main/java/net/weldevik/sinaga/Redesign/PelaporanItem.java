/*
 * Holds four strings for one pelaporan entry, set once and read through getters.
 */
package net.weldevik.sinaga.Redesign;

public class PelaporanItem {
    private String id;
    private String from;
    private String fromid;
    private String judul;

    /**
     * fromid comes before from here, the reverse of the field order.
     */
    public PelaporanItem(String id, String fromid, String from, String judul) {
        this.id = id;
        this.from = from;
        this.fromid = fromid;
        this.judul = judul;
    }

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getFromid() {
        return fromid;
    }

    public String getFrom() {
        return from;
    }
}
