/*
 * Forwards argument binding to a framework SQLiteProgram; indexes are 1-based as in SQLite, and
 * close releases the program.
 */
package support.sqlite.framework;

import android.database.sqlite.SQLiteProgram;

class d_2 implements b.f.a.d_2 {
    private final SQLiteProgram d;

    @Override
    public void y(int index, long value) {
        this.d.bindLong(index, value);
    }

    d_2(SQLiteProgram program) {
        this.d = program;
    }

    @Override
    public void o(int index) {
        this.d.bindNull(index);
    }

    @Override
    public void q(int index, double value) {
        this.d.bindDouble(index, value);
    }

    @Override
    public void i(int index, String value) {
        this.d.bindString(index, value);
    }

    @Override
    public void B(int index, byte[] value) {
        // The framework's bindBlob and bindString reject null values; o binds a null instead.
        this.d.bindBlob(index, value);
    }

    @Override
    public void close() {
        this.d.close();
    }
}
