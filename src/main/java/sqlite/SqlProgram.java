/*
 * Contract pairing SQL text from getSql with bindTo, which receives a SupportStatement to bind
 * values into.
 */
package sqlite;

public interface SqlProgram {
    void bindTo(SupportStatement statement);

    String getSql();
}
