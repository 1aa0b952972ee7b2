/*
 * Adds execution to a compiled statement: j runs an update or delete and returns the affected row
 * count, F runs an insert and returns the new row id, or -1 when the insert fails.
 */
package support.sqlite.framework;

import android.database.sqlite.SQLiteStatement;

import b.f.a.f;

class e_2 extends d_2 implements f {
    private final SQLiteStatement e;

    e_2(SQLiteStatement delegate) {
        super(delegate);
        this.e = delegate;
    }

    @Override
    public int j() {
        return this.e.executeUpdateDelete();
    }

    @Override
    public long F() {
        return this.e.executeInsert();
    }
}
