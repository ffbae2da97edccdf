/*
 * Name and declared byte size of one OBB asset; the size is used for the skip-if-present check and
 * the progress total.
 */
package unnamed;

public final class ObbFile {
    public final long size;
    public final String name;

    public ObbFile(String name, long size) {
        this.name = name;
        this.size = size;
    }
}
