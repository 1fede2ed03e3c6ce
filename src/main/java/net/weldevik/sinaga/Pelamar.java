/*
 * Holds one applicant row as four strings (id, name, status and date), set in the constructor and
 * read through getters when PelamarAdapter binds a row.
 */
package net.weldevik.sinaga;

public class Pelamar {

    String Id;
    String Nama;
    String Status;
    String Tanggal;

    public Pelamar(String id, String nama, String status, String tanggal) {

        Id = id;
        Nama = nama;
        Status = status;
        Tanggal = tanggal;
    }

    public String getId(){
        return Id;
    }

    public String getNama(){
        return Nama;
    }

    public String getStatus(){
        return Status;
    }

    public String getTanggal(){
        return Tanggal;
    }
}
