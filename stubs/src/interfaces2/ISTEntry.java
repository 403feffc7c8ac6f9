/* Stand-in for the language runtime's symbol-table API, which cannot be had: one symbol-table entry. */
package interfaces2;

public interface ISTEntry {

    String getName();

    String getSymtabKindToBeLoaded();
}
