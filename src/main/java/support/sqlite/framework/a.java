/*
 * Wraps an Android SQLiteDatabase behind the b.f.a.b_2 interface, passing each call straight to
 * the database. Queries go through rawQueryWithFactory with a factory that lets the query object
 * bind its arguments onto the framework SQLiteQuery through d_2 before a cursor is created.
 * Compiled statements come back wrapped in e_2. Transactions follow the framework order: d begins
 * one, z marks it successful, c ends it.
 */
package support.sqlite.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import b.f.a.f;

import java.util.List;

class a implements b.f.a.b_2 {
    /**
     * Empty selection-argument array; the values come from the query's own binding inside the
     * factory instead.
     */
    private static final String[] d = new String[0];
    private final SQLiteDatabase e;

    a(SQLiteDatabase database) {
        this.e = database;
    }

    @Override
    public Cursor G(String str) {
        // Wraps the SQL string in b.f.a.a and runs it through m.
        return m(new b.f.a.a(str));
    }

    @Override
    public Cursor m(final b.f.a.e_2 supportQuery) {
        // The factory binds the query's arguments before the cursor is created.
        return e.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                supportQuery.b(new d_2(query));
                return new SQLiteCursor(driver, editTable, query);
            }
        }, supportQuery.a(), d, null);
    }

    @Override
    public void h(String str) {
        e.execSQL(str);
    }

    @Override
    public void A(String str, Object[] objArr) {
        e.execSQL(str, objArr);
    }

    @Override
    public String r() {
        return e.getPath();
    }

    /**
     * Identity check, true only for the very same database instance this object wraps.
     */
    boolean a(SQLiteDatabase database) {
        return this.e == database;
    }

    @Override
    public f k(String sql) {
        return new e_2(this.e.compileStatement(sql));
    }

    @Override
    public void c() {
        // Must pair with an earlier d(); unless z() ran in between, the framework rolls the
        // transaction back.
        this.e.endTransaction();
    }

    @Override
    public void z() {
        this.e.setTransactionSuccessful();
    }

    @Override
    public Cursor s(final b.f.a.e_2 supportQuery, CancellationSignal cancellationSignal) {
        // Same binding path as m, but the cancellation signal lets a running query be stopped.
        return this.e.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                supportQuery.b(new d_2(query));
                return new SQLiteCursor(driver, editTable, query);
            }
        }, supportQuery.a(), d, null, cancellationSignal);
    }

    @Override
    public void d() {
        this.e.beginTransaction();
    }

    @Override
    public void close() {
        this.e.close();
    }

    @Override
    public boolean t() {
        return this.e.inTransaction();
    }

    @Override
    public boolean e() {
        return this.e.isOpen();
    }

    @Override
    public List<Pair<String, String>> f() {
        return this.e.getAttachedDbs();
    }
}
