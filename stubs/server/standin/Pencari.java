package standin;

class Pencari {

    static void register(Server s) {
    }
}
