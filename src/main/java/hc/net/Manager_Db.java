package hc.net;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement on the records database over JDBC (MariaDB) and calls the listener before it
 * returns: onSuccess when the statement ran, onFailure with the error otherwise. A query's rows
 * replace mQueryResults; any other statement leaves them.
 */
public class Manager_Db {
    /** The rows of the last query, each the bytes of its columns. */
    public static List<QueryResult> mQueryResults = new ArrayList<>();

    public static class QueryResult {
        public List<byte[]> mResult = new ArrayList<>();
    }

    public static void execSQL(Bean_SQLConfiguration info, OnNetWorkListener listener) {
        run(info, listener, false);
    }

    public static void querySQL(Bean_SQLConfiguration info, OnNetWorkListener listener) {
        run(info, listener, true);
    }

    private static void run(Bean_SQLConfiguration info, OnNetWorkListener listener, boolean bQuery) {
        String url = "jdbc:mariadb://" + info.strHost + ":" + info.nPort + "/" + info.strDatabase;
        try (Connection con = DriverManager.getConnection(url, info.strUser, info.strPassword);
             PreparedStatement st = con.prepareStatement(info.strSQL)) {
            if (info.arrBlob != null) st.setBytes(1, info.arrBlob);
            if (bQuery) {
                List<QueryResult> rows = new ArrayList<>();
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    QueryResult row = new QueryResult();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.mResult.add(bytes(rs, i));
                    rows.add(row);
                }
                mQueryResults = rows;
            } else {
                st.executeUpdate();
            }
        } catch (Exception e) {
            listener.onFailure(e.toString());
            return;
        }
        listener.onSuccess();
    }

    /** A binary column as it is, any other as its text in GBK; null stays null. */
    private static byte[] bytes(ResultSet rs, int i) throws Exception {
        int type = rs.getMetaData().getColumnType(i);
        if (type == Types.BLOB || type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY) {
            return rs.getBytes(i);
        }
        String text = rs.getString(i);
        return text == null ? null : text.getBytes("GBK");
    }
}
