/*
 * Runs Sm2Util, SqlUtil and WebUtil once each, the way a caller would, and prints every result.
 * The three parts share no state and could run in any order. Only decryption depends on earlier
 * steps: it needs the cipher and the private key from the same generated pair.
 */
import java.util.Arrays;
import java.util.Map;

import com.melnelor.bdf.base.common.type.StringTypeName;
import com.melnelor.bdf.util.base.Sm2Util;
import com.melnelor.bdf.util.base.SqlUtil;
import com.melnelor.bdf.util.base.WebUtil;

/**
 * 示例：以调用者的方式使用 Sm2Util、SqlUtil 和 WebUtil，并打印每个结果
 */
public class Example {

    /**
     * 运行示例
     *
     * @param args 不使用
     * @throws Exception 任何错误
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> pair = Sm2Util.generateKeyPair();
        String publicKey = pair.get(Sm2Util.PUBLIC_KEY_NAME);
        System.out.println("public key: " + publicKey);
        String cipher = Sm2Util.encrypt(publicKey, "你好, SM2");
        System.out.println("cipher: " + cipher);
        // Decryption must use the private key from the same map as the public key that encrypted;
        // a private key from another pair makes decryption throw.
        System.out.println("plain: " + Sm2Util.decrypt(pair.get(Sm2Util.PRIVATE_KEY_NAME), cipher));

        String sql = "select id, name as n from users u where name like ?";
        System.out.println("type: " + SqlUtil.getSqlType(sql));
        for (StringTypeName table : SqlUtil.getSelectTables(sql))
            System.out.println("table: " + table.getType() + ", alias: " + table.getName());
        for (StringTypeName column : SqlUtil.getSelectColumns(sql))
            System.out.println("column: " + column.getType() + ", alias: " + column.getName());
        // Prefixing % and _ with / gives 50/%/_off, so the value matches those characters
        // literally in a LIKE.
        System.out.println("param: " + Arrays.toString(SqlUtil.escapeParams("50%_off")));
        System.out.println("sql: " + SqlUtil.escapeSql(sql));

        String url = WebUtil.concatUrl("http://localhost:8080/app/", "/list.do");
        System.out.println("url: " + url);
        url = WebUtil.insertFirstParamToUrl(url, "q", "a b&c");
        System.out.println("first: " + url);
        System.out.println("last: " + WebUtil.appendLastParamToUrl(url + "#top", "page", "2"));
    }
}
