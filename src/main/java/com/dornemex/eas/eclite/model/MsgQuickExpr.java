package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A quick expression (emoji reaction) that one person put on a message. Two are equal when both
 * the expression and the person are.
 */
public class MsgQuickExpr implements Serializable {
    private final String expr;
    private final String personId;

    public MsgQuickExpr(String expr, String personId) {
        this.expr = expr;
        this.personId = personId;
    }

    public String getExpr() {
        return expr;
    }

    public String getPersonId() {
        return personId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgQuickExpr)) {
            return false;
        }
        MsgQuickExpr other = (MsgQuickExpr) o;
        return eq(expr, other.expr) && eq(personId, other.personId);
    }

    @Override
    public int hashCode() {
        return 31 * (expr == null ? 0 : expr.hashCode()) + (personId == null ? 0 : personId.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
