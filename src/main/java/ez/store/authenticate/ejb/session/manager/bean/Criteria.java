package ez.store.authenticate.ejb.session.manager.bean;

import java.io.Serializable;

/**
 * Key of a criteria map: a field name, with an optional alias ("i.invoiceDate"), and the operator
 * that compares it with the mapped value. toString() gives the JPQL condition or assignment
 * "name operator :parameter"; the parameter name is the field name without its alias, with a
 * suffix for every operator but "=", so one field can stand under two operators in one map.
 */
public class Criteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String operator;

    /**
     * Neither argument may be null: equals and getValueName dereference both.
     */
    public Criteria(String name, String operator) {
        this.name = name;
        this.operator = operator;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * Keeps the alias: ("i.invoiceDate", ">=") gives "i.invoiceDate_gteq". Case is folded and
     * other characters are dropped, so "LIKE" and "like" give one name.
     */
    public String getValueName() {
        if ("=".equals(operator)) {
            return name;
        }
        StringBuilder suffix = new StringBuilder("_");
        for (char c : operator.toLowerCase().toCharArray()) {
            if (c == '!') suffix.append("not");
            else if (c == '<') suffix.append("lt");
            else if (c == '>') suffix.append("gt");
            else if (c == '=') suffix.append("eq");
            else if (Character.isLetter(c)) suffix.append(c);
        }
        return name + suffix;
    }

    @Override
    public String toString() {
        String parameter = getValueName();
        // Without a dot indexOf gives -1, so nothing is cut. "i.code" and "c.code" under one
        // operator yield one parameter.
        parameter = parameter.substring(parameter.indexOf(".") + 1);
        return name + " " + operator + " :" + parameter;
    }

    @Override
    public int hashCode() {
        return (name + " " + operator).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Criteria)) {
            return false;
        }
        Criteria other = (Criteria) obj;
        return name.equals(other.name) && operator.equals(other.operator);
    }
}
