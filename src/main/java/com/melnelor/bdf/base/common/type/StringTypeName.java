/*
 * Holds two strings as a pair, such as a table with its alias or a select item with its alias.
 */
package com.melnelor.bdf.base.common.type;

/**
 * 由类型和名称两个字符串组成的值（如表名与别名、字段与别名）
 */
public class StringTypeName {

    private final String type;

    /**
     * Null when there is no alias, as getSelectTables gives for a table written without one.
     */
    private final String name;

    /**
     * 构造
     *
     * @param type 类型（如表名、字段）
     * @param name 名称（如别名，可为 null）
     */
    public StringTypeName(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public String getType() {
        return type;
    }

    /**
     * 获取名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }
}
