/*
 * Robolectric tests for the shared framework pieces: Session login, persistence and logout; a
 * BaseLocalStore subclass's transaction and cursor handling; RSA signing with PEM keys; and
 * SystemPreference's remembered city pairs. The session test builds extra Session objects through
 * the private constructor, so each assertion reads what was persisted rather than the singleton's
 * memory. NoteStore records every cursor its helper creates, so the test can check that each one
 * was closed.
 */
package com.mitenia;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.openssl.PEMWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.mitenia.cache.BaseLocalStore;
import com.mitenia.cache.IDLDBHelper;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.security.RsaUtil;
import com.mitenia.session.City;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.talrilia.fangmengbao.preference.SystemPreference;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void sessionLogsInSavesUserLogsOutAndKeepsCity() throws Exception {
        // The singleton is changed throughout, while newSession() objects act as independent
        // readers of the stored state.
        Session session = Session.getInstance();
        User user = User.formJson("{\"userId\":\"7\",\"name\":\"张三\",\"loginName\":\"13800000000\",\"token\":\"t1\"}");
        session.login(user, "t1");
        assertEquals("t1", session.getToken());
        assertEquals("张三", session.getCurrentUser().getName());

        user.setName("李四");
        // saveUser writes the renamed user to storage. The fresh session then reads both the new
        // name and the token that login stored.
        session.saveUser(user);
        Session reread = newSession();
        assertEquals("李四", reread.getCurrentUser().getName());
        assertEquals("t1", reread.getToken());

        final List<String> events = new ArrayList<String>();
        // The observer counts "KVOLogout" events, so the check below requires logout to fire
        // exactly one of them.
        IDLApplication.getInstance().getKvo().registerObserver("KVOLogout", new KVO.Observer() {
            @Override
            public void onEvent(String event, Object... args) {
                events.add(event);
            }
        });
        session.logout();
        assertEquals(1, events.size());
        assertNull(session.getCurrentUser());
        // The token has to be gone from storage, not only from the singleton.
        assertNull(newSession().getToken());

        // Before setCity runs, a freshly built session reports city code "2".
        assertEquals("2", newSession().getCity().getCode());
        City city = new City();
        city.setCode("1");
        city.setName("北京");
        session.setCity(city);
        assertEquals("北京", newSession().getCity().getName());
    }

    /**
     * Calls the private no-argument constructor through reflection to get a Session that is not
     * the shared instance.
     */
    private static Session newSession() throws Exception {
        Constructor<Session> constructor = Session.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    static class NoteStore extends BaseLocalStore {
        final List<Cursor> cursors = new ArrayList<Cursor>();
        /**
         * The cursor factory wraps each query in an SQLiteCursor and records it in cursors. The
         * helper opens "notes.db" at version 1.
         */
        private final IDLDBHelper helper = new IDLDBHelper(RuntimeEnvironment.getApplication(), "notes.db",
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, 1);

        @Override
        public IDLDBHelper getDbHelper() {
            return helper;
        }

        void create() {
            execSql("create table note(text text)");
        }

        /**
         * The insert runs inside doInTransaction and the throw comes after it, so a rollback has
         * to undo a row that was already written.
         */
        void save(final String text, final boolean fail) {
            doInTransaction(new SafeActionInTransaction() {
                @Override
                public void action() {
                    execSql("insert into note(text) values (?)", new Object[]{text});
                    if (fail) {
                        throw new IllegalStateException("stop");
                    }
                }
            });
        }

        /**
         * A converter that throws tests that querySql closes its cursor even when converting a row
         * fails.
         */
        List<String> all(final boolean fail) {
            return querySql("select text from note order by text", null, new DomainConverter<String>() {
                @Override
                public String convertAsDomain(CursorHelper cursorHelper) {
                    if (fail) {
                        throw new IllegalStateException("stop");
                    }
                    return cursorHelper.getString("text");
                }
            });
        }
    }

    @Test
    public void localStoreRunsSqlInATransactionAndRollsBackWhenTheActionThrows() {
        NoteStore store = new NoteStore();
        store.create();
        store.save("a", false);
        try {
            store.save("b", true);
            fail();
        } catch (IllegalStateException expected) {
        }
        // Only "a" is present, so the throwing transaction left no "b" row and its exception
        // reached the caller.
        assertEquals(java.util.Arrays.asList("a"), store.all(false));
        try {
            store.all(true);
            fail();
        } catch (IllegalStateException expected) {
        }
        // Two querySql calls made two cursors, and the execSql calls made none. Both cursors are
        // closed, including the one whose converter threw.
        assertEquals(2, store.cursors.size());
        for (Cursor cursor : store.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void rsaSignsWithAPemKeyPair() throws Exception {
        // A 1024-bit pair is written out as PEM. sign reads the private key from a stream, while
        // verifySign reads the public key from a file path.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        StringWriter privatePem = new StringWriter();
        PEMWriter writer = new PEMWriter(privatePem);
        writer.writeObject(pair.getPrivate());
        writer.close();
        File publicPem = File.createTempFile("public", ".pem");
        writer = new PEMWriter(new FileWriter(publicPem));
        writer.writeObject(pair.getPublic());
        writer.close();

        byte[] signed = RsaUtil.sign("data".getBytes(), new ByteArrayInputStream(privatePem.toString().getBytes()));
        assertTrue(RsaUtil.verifySign("data", signed, publicPem.getPath()));
        // The same signature checked against a different message has to fail.
        assertFalse(RsaUtil.verifySign("other", signed, publicPem.getPath()));
    }

    @Test
    public void systemPreferenceRemembersTheDismissedCityPair() {
        SystemPreference preference = SystemPreference.getInstance();
        preference.saveCancelRemindCity("上海", "北京");
        // Order counts: the pair is remembered as given, so the reversed pair is not.
        assertTrue(preference.isCancelRemindCity("上海", "北京"));
        assertFalse(preference.isCancelRemindCity("北京", "上海"));
        // Saving a pair with a null first city leaves the pair saved earlier in place.
        preference.saveCancelRemindCity(null, "广州");
        assertTrue(preference.isCancelRemindCity("上海", "北京"));
    }
}
