/* Stand-in for the language runtime's symbol-table API, which cannot be had: two values. */
package interfaces2.helper;

public class Pair<A, B> {

    protected A first;

    protected B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public B getSecond() {
        return second;
    }
}
