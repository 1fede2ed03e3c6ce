/*
 * Plain value holder for one job seeker row shown by PencariAdapter, keeping id, name, phone
 * number and email as public strings that are also exposed through getters.
 */
package net.weldevik.sinaga;

//Pencari Class...
//Used By Pencari Recycler View
public class Pencari {
    //Variables...
    public String idPencari;
    public String nama;
    public String noHp;
    public String email;

    //Constructor...
    public Pencari(String idPencari, String nama, String noHp, String email){
        this.idPencari = idPencari;
        this.nama = nama;
        this.noHp = noHp;
        this.email = email;
    }

    //Getter...
    public String getIdPencari() { return idPencari; }
    public String getNama() { return nama; }
    public String getEmail() { return email; }
    public String getNoHp() { return noHp; }
}
