package standin;

class Penyedia {

    static void register(Server s) {
    }
}
