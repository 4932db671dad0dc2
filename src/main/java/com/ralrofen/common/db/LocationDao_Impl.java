/*
 * Reads country and state rows from a SQLite database through Room and turns each row into a
 * DbCountryEntity or DbStateEntity. Every query method follows the same path: build the SQL,
 * acquire a pooled RoomSQLiteQuery, bind the arguments on the calling thread, then hand a Callable
 * to CoroutinesRoom.execute, which runs it away from the caller and resumes the given Continuation
 * with the mapped result. Inside the Callable the cursor is read column by column, and the cursor
 * and the statement are closed and released in a finally block. All methods share the one
 * RoomDatabase held in __db, and none of them write or open a transaction.
 */
package com.ralrofen.common.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDao_Impl implements LocationDao {
  // Database that every query runs against; it is set once in the constructor and read later from
  // the background Callables, so it is final and never reassigned.
  private final RoomDatabase __db;

  // Expects a database whose schema has the countries and states tables with the column names
  // looked up below; a mismatch only shows at query time, as an exception from
  // getColumnIndexOrThrow.
  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns Object because it is the Java form of a suspending call: the value is either the
  // finished list or the coroutine suspension marker, and uCont receives the list later. The list
  // holds every country row whose cou_id compares greater than 0, highest weight first; an empty
  // table gives an empty list, not null.
  @Override
  public Object getCountryList(final Continuation<? super List<DbCountryEntity>> uCont) {
    final String _sql = "SELECT * FROM countries WHERE cou_id > 0 ORDER BY weight DESC";
    // Zero arguments because the SQL has no placeholders; acquire takes a statement from Room's
    // shared pool, which is why the release in the finally block matters: without it the pool
    // entry is not returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the work; the query call itself is passed null for its signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened around the read; execute runs the Callable on a
    // background executor and resumes uCont with its return value or with the exception it throws.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbCountryEntity>>() {
      @Override
      public List<DbCountryEntity> call() throws Exception {
        // maybeCopy is false, so the cursor is read directly rather than first being copied into
        // memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, so the column order of
          // SELECT * does not matter; a missing column throws IllegalArgumentException, and the
          // finally block still closes the cursor.
          final int _cursorIndexOfCouId = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_id");
          final int _cursorIndexOfCouName = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_name");
          final int _cursorIndexOfCouAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_abbr");
          final int _cursorIndexOfCouCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_code");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfIsDeveloped = CursorUtil.getColumnIndexOrThrow(_cursor, "is_developed");
          // Pre-sized from the row count so adding rows does not regrow the list; rows are
          // appended in cursor order, which is the ORDER BY weight DESC order.
          final List<DbCountryEntity> _result = new ArrayList<DbCountryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbCountryEntity _item;
            final String _tmpCouId;
            // Text columns are checked with isNull first so that a SQL NULL becomes a Java null;
            // the same pattern repeats for every string column below.
            if (_cursor.isNull(_cursorIndexOfCouId)) {
              _tmpCouId = null;
            } else {
              _tmpCouId = _cursor.getString(_cursorIndexOfCouId);
            }
            final String _tmpCouName;
            if (_cursor.isNull(_cursorIndexOfCouName)) {
              _tmpCouName = null;
            } else {
              _tmpCouName = _cursor.getString(_cursorIndexOfCouName);
            }
            final String _tmpCouAbbr;
            if (_cursor.isNull(_cursorIndexOfCouAbbr)) {
              _tmpCouAbbr = null;
            } else {
              _tmpCouAbbr = _cursor.getString(_cursorIndexOfCouAbbr);
            }
            final String _tmpCouCode;
            if (_cursor.isNull(_cursorIndexOfCouCode)) {
              _tmpCouCode = null;
            } else {
              _tmpCouCode = _cursor.getString(_cursorIndexOfCouCode);
            }
            final int _tmpWeight;
            // Integer columns have no null check: on Android's SQLite cursor, getInt on a NULL
            // weight or is_developed yields 0, so such a row sorts last under DESC in SQL but
            // arrives here with 0.
            _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            final int _tmpIsDeveloped;
            _tmpIsDeveloped = _cursor.getInt(_cursorIndexOfIsDeveloped);
            // The arguments must follow DbCountryEntity's parameter order: id, name, abbr, code,
            // weight, is_developed. Swapping two String columns here would still compile and would
            // silently mix up the fields.
            _item = new DbCountryEntity(_tmpCouId,_tmpCouName,_tmpCouAbbr,_tmpCouCode,_tmpWeight,_tmpIsDeveloped);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, uCont);
  }

  // Same suspending pattern as getCountryList, but limited to the given ids. The result keeps
  // weight-descending order, not the order of countryIdList, and an id listed twice still yields
  // its row once, because IN is a set test.
  @Override
  public Object getCountryLimitList(final List<String> countryIdList,
      final Continuation<? super List<DbCountryEntity>> uCont) {
    // The SQL is built on each call because the number of ? placeholders depends on the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM countries WHERE cou_id IN (");
    final int _inputSize = countryIdList.size();
    // For three ids this appends ?,?,? and gives SELECT * FROM countries WHERE cou_id IN (?,?,?)
    // ORDER BY weight DESC; for an empty list it appends nothing and the IN list is empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY weight DESC");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count so that every ? gets a slot; with three ids
    // _argCount is 3.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1, so three ids are bound at 1, 2 and 3 in list order.
    int _argIndex = 1;
    for (String _item : countryIdList) {
      // A null id is bound as SQL NULL; cou_id IN (NULL) matches no row, so a null entry adds
      // nothing to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding has already happened above on the caller's thread; the statement is only read and
    // then released inside the Callable, so it must not be touched after execute is called.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbCountryEntity>>() {
      @Override
      public List<DbCountryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCouId = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_id");
          final int _cursorIndexOfCouName = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_name");
          final int _cursorIndexOfCouAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_abbr");
          final int _cursorIndexOfCouCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_code");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfIsDeveloped = CursorUtil.getColumnIndexOrThrow(_cursor, "is_developed");
          final List<DbCountryEntity> _result = new ArrayList<DbCountryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbCountryEntity _item_1;
            final String _tmpCouId;
            if (_cursor.isNull(_cursorIndexOfCouId)) {
              _tmpCouId = null;
            } else {
              _tmpCouId = _cursor.getString(_cursorIndexOfCouId);
            }
            final String _tmpCouName;
            if (_cursor.isNull(_cursorIndexOfCouName)) {
              _tmpCouName = null;
            } else {
              _tmpCouName = _cursor.getString(_cursorIndexOfCouName);
            }
            final String _tmpCouAbbr;
            if (_cursor.isNull(_cursorIndexOfCouAbbr)) {
              _tmpCouAbbr = null;
            } else {
              _tmpCouAbbr = _cursor.getString(_cursorIndexOfCouAbbr);
            }
            final String _tmpCouCode;
            if (_cursor.isNull(_cursorIndexOfCouCode)) {
              _tmpCouCode = null;
            } else {
              _tmpCouCode = _cursor.getString(_cursorIndexOfCouCode);
            }
            final int _tmpWeight;
            _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            final int _tmpIsDeveloped;
            _tmpIsDeveloped = _cursor.getInt(_cursorIndexOfIsDeveloped);
            _item_1 = new DbCountryEntity(_tmpCouId,_tmpCouName,_tmpCouAbbr,_tmpCouCode,_tmpWeight,_tmpIsDeveloped);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, uCont);
  }

  // Resolves to the single country whose cou_id equals couId, or to null when no row matches. A
  // null couId binds SQL NULL, and cou_id == NULL is never true, so that case also resolves to
  // null.
  @Override
  public Object getCountryById(final String couId,
      final Continuation<? super DbCountryEntity> uCont) {
    final String _sql = "SELECT * FROM countries WHERE cou_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (couId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, couId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DbCountryEntity>() {
      @Override
      public DbCountryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCouId = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_id");
          final int _cursorIndexOfCouName = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_name");
          final int _cursorIndexOfCouAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_abbr");
          final int _cursorIndexOfCouCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_code");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfIsDeveloped = CursorUtil.getColumnIndexOrThrow(_cursor, "is_developed");
          final DbCountryEntity _result;
          // Only the first row is mapped; if several rows share the id the rest are ignored, and
          // with no ORDER BY the query does not decide which row comes first.
          if(_cursor.moveToFirst()) {
            final String _tmpCouId;
            if (_cursor.isNull(_cursorIndexOfCouId)) {
              _tmpCouId = null;
            } else {
              _tmpCouId = _cursor.getString(_cursorIndexOfCouId);
            }
            final String _tmpCouName;
            if (_cursor.isNull(_cursorIndexOfCouName)) {
              _tmpCouName = null;
            } else {
              _tmpCouName = _cursor.getString(_cursorIndexOfCouName);
            }
            final String _tmpCouAbbr;
            if (_cursor.isNull(_cursorIndexOfCouAbbr)) {
              _tmpCouAbbr = null;
            } else {
              _tmpCouAbbr = _cursor.getString(_cursorIndexOfCouAbbr);
            }
            final String _tmpCouCode;
            if (_cursor.isNull(_cursorIndexOfCouCode)) {
              _tmpCouCode = null;
            } else {
              _tmpCouCode = _cursor.getString(_cursorIndexOfCouCode);
            }
            final int _tmpWeight;
            _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            final int _tmpIsDeveloped;
            _tmpIsDeveloped = _cursor.getInt(_cursorIndexOfIsDeveloped);
            _result = new DbCountryEntity(_tmpCouId,_tmpCouName,_tmpCouAbbr,_tmpCouCode,_tmpWeight,_tmpIsDeveloped);
          } else {
            // An empty cursor makes the Continuation receive null rather than an exception, so
            // callers must handle a missing country.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, uCont);
  }

  // Same lookup as getCountryById but matched on cou_name. The == test uses the column's
  // collation, so whether names that differ only in case match depends on how cou_name is
  // declared; no match returns null.
  @Override
  public Object getCountryByName(final String couName,
      final Continuation<? super DbCountryEntity> uCont) {
    final String _sql = "SELECT * FROM countries WHERE cou_name == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (couName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, couName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DbCountryEntity>() {
      @Override
      public DbCountryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCouId = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_id");
          final int _cursorIndexOfCouName = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_name");
          final int _cursorIndexOfCouAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_abbr");
          final int _cursorIndexOfCouCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_code");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfIsDeveloped = CursorUtil.getColumnIndexOrThrow(_cursor, "is_developed");
          final DbCountryEntity _result;
          // As in getCountryById, only the first matching row is mapped when names repeat.
          if(_cursor.moveToFirst()) {
            final String _tmpCouId;
            if (_cursor.isNull(_cursorIndexOfCouId)) {
              _tmpCouId = null;
            } else {
              _tmpCouId = _cursor.getString(_cursorIndexOfCouId);
            }
            final String _tmpCouName;
            if (_cursor.isNull(_cursorIndexOfCouName)) {
              _tmpCouName = null;
            } else {
              _tmpCouName = _cursor.getString(_cursorIndexOfCouName);
            }
            final String _tmpCouAbbr;
            if (_cursor.isNull(_cursorIndexOfCouAbbr)) {
              _tmpCouAbbr = null;
            } else {
              _tmpCouAbbr = _cursor.getString(_cursorIndexOfCouAbbr);
            }
            final String _tmpCouCode;
            if (_cursor.isNull(_cursorIndexOfCouCode)) {
              _tmpCouCode = null;
            } else {
              _tmpCouCode = _cursor.getString(_cursorIndexOfCouCode);
            }
            final int _tmpWeight;
            _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            final int _tmpIsDeveloped;
            _tmpIsDeveloped = _cursor.getInt(_cursorIndexOfIsDeveloped);
            _result = new DbCountryEntity(_tmpCouId,_tmpCouName,_tmpCouAbbr,_tmpCouCode,_tmpWeight,_tmpIsDeveloped);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, uCont);
  }

  // Lists every state whose cou_id equals couId, in no order the query sets; an unknown or null
  // couId yields an empty list, not null.
  @Override
  public Object getStateListByCountryId(final String couId,
      final Continuation<? super List<DbStateEntity>> uCont) {
    final String _sql = "SELECT * FROM states WHERE cou_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (couId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, couId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbStateEntity>>() {
      @Override
      public List<DbStateEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSttId = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_id");
          final int _cursorIndexOfCouId = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_id");
          final int _cursorIndexOfSttName = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_name");
          final int _cursorIndexOfSttAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_abbr");
          // Only four columns are read for a state, and the list is sized from the cursor count,
          // as in the country lists.
          final List<DbStateEntity> _result = new ArrayList<DbStateEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbStateEntity _item;
            final String _tmpSttId;
            if (_cursor.isNull(_cursorIndexOfSttId)) {
              _tmpSttId = null;
            } else {
              _tmpSttId = _cursor.getString(_cursorIndexOfSttId);
            }
            final String _tmpCouId;
            if (_cursor.isNull(_cursorIndexOfCouId)) {
              _tmpCouId = null;
            } else {
              _tmpCouId = _cursor.getString(_cursorIndexOfCouId);
            }
            final String _tmpSttName;
            if (_cursor.isNull(_cursorIndexOfSttName)) {
              _tmpSttName = null;
            } else {
              _tmpSttName = _cursor.getString(_cursorIndexOfSttName);
            }
            final String _tmpSttAbbr;
            if (_cursor.isNull(_cursorIndexOfSttAbbr)) {
              _tmpSttAbbr = null;
            } else {
              _tmpSttAbbr = _cursor.getString(_cursorIndexOfSttAbbr);
            }
            // The argument order is id, country id, name, abbr, matching DbStateEntity's
            // constructor; both id columns are strings, so the compiler would not catch a swap.
            _item = new DbStateEntity(_tmpSttId,_tmpCouId,_tmpSttName,_tmpSttAbbr);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, uCont);
  }

  // Looks up one state by stt_id and resolves to null when none matches or when sttId is null; a
  // stored NULL in any text column reaches the entity as null.
  @Override
  public Object getStateById(final String sttId,
      final Continuation<? super DbStateEntity> uCont) {
    final String _sql = "SELECT * FROM states WHERE stt_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sttId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sttId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DbStateEntity>() {
      @Override
      public DbStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSttId = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_id");
          final int _cursorIndexOfCouId = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_id");
          final int _cursorIndexOfSttName = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_name");
          final int _cursorIndexOfSttAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_abbr");
          final DbStateEntity _result;
          // First row only; further rows with the same stt_id are dropped.
          if(_cursor.moveToFirst()) {
            final String _tmpSttId;
            if (_cursor.isNull(_cursorIndexOfSttId)) {
              _tmpSttId = null;
            } else {
              _tmpSttId = _cursor.getString(_cursorIndexOfSttId);
            }
            final String _tmpCouId;
            if (_cursor.isNull(_cursorIndexOfCouId)) {
              _tmpCouId = null;
            } else {
              _tmpCouId = _cursor.getString(_cursorIndexOfCouId);
            }
            final String _tmpSttName;
            if (_cursor.isNull(_cursorIndexOfSttName)) {
              _tmpSttName = null;
            } else {
              _tmpSttName = _cursor.getString(_cursorIndexOfSttName);
            }
            final String _tmpSttAbbr;
            if (_cursor.isNull(_cursorIndexOfSttAbbr)) {
              _tmpSttAbbr = null;
            } else {
              _tmpSttAbbr = _cursor.getString(_cursorIndexOfSttAbbr);
            }
            _result = new DbStateEntity(_tmpSttId,_tmpCouId,_tmpSttName,_tmpSttAbbr);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, uCont);
  }

  // Finds the state that has both the given country id and the given name, so the same state name
  // under two countries stays distinct; if either argument is null the match fails and the result
  // is null.
  @Override
  public Object getStateByCountryIdAndName(final String couId, final String sttName,
      final Continuation<? super DbStateEntity> uCont) {
    // Two placeholders, bound in order: couId at index 1 and sttName at index 2.
    final String _sql = "SELECT * FROM states WHERE cou_id == ? AND stt_name == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (couId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, couId);
    }
    // The index is set directly rather than incremented, so the second binding always lands on the
    // stt_name placeholder.
    _argIndex = 2;
    if (sttName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sttName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DbStateEntity>() {
      @Override
      public DbStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSttId = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_id");
          final int _cursorIndexOfCouId = CursorUtil.getColumnIndexOrThrow(_cursor, "cou_id");
          final int _cursorIndexOfSttName = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_name");
          final int _cursorIndexOfSttAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "stt_abbr");
          final DbStateEntity _result;
          // If the pair matches more than one row, only the first is returned.
          if(_cursor.moveToFirst()) {
            final String _tmpSttId;
            if (_cursor.isNull(_cursorIndexOfSttId)) {
              _tmpSttId = null;
            } else {
              _tmpSttId = _cursor.getString(_cursorIndexOfSttId);
            }
            final String _tmpCouId;
            if (_cursor.isNull(_cursorIndexOfCouId)) {
              _tmpCouId = null;
            } else {
              _tmpCouId = _cursor.getString(_cursorIndexOfCouId);
            }
            final String _tmpSttName;
            if (_cursor.isNull(_cursorIndexOfSttName)) {
              _tmpSttName = null;
            } else {
              _tmpSttName = _cursor.getString(_cursorIndexOfSttName);
            }
            final String _tmpSttAbbr;
            if (_cursor.isNull(_cursorIndexOfSttAbbr)) {
              _tmpSttAbbr = null;
            } else {
              _tmpSttAbbr = _cursor.getString(_cursorIndexOfSttAbbr);
            }
            _result = new DbStateEntity(_tmpSttId,_tmpCouId,_tmpSttName,_tmpSttAbbr);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, uCont);
  }

  // Reports that none of these queries need type converters, because every column maps straight to
  // String or int; the returned list is empty and immutable.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
