/*
 * Holds a document's name and its file name, set once in the constructor and only read afterwards
 * through the two getters.
 */
package net.weldevik.sinaga;

public class Berkas {

    private String NamaBerkas;
    private String NamaFile;

    public Berkas(String namaBerkas, String namaFile) {
        NamaBerkas = namaBerkas;
        NamaFile = namaFile;
    }

    public String getNamaBerkas() {
        return NamaBerkas;
    }

    public String getNamaFile() {
        return NamaFile;
    }
}
