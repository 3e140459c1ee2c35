// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.style.expressions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A style expression: an operator and its arguments; toString gives its JSON form. */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static final class Stop {
        public final Object key;
        public final Object value;

        public Stop(Object key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public String getOperator() {
        return operator;
    }

    public static Expression get(String key) {
        return new Expression("get", literal(key));
    }

    public static Expression literal(Object value) {
        return new ExpressionLiteral(value);
    }

    public static Expression eq(Expression a, Expression b) {
        return new Expression("==", a, b);
    }

    public static Expression any(Expression... inputs) {
        return new Expression("any", (Object[]) inputs);
    }

    public static Expression all(Expression... inputs) {
        return new Expression("all", (Object[]) inputs);
    }

    public static Expression coalesce(Expression... inputs) {
        return new Expression("coalesce", (Object[]) inputs);
    }

    public static Stop stop(Object key, Object value) {
        return new Stop(key, value);
    }

    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        List<Object> args = new ArrayList<>();
        args.add(input);
        for (Stop stop : stops) {
            args.add(toExpression(stop.key));
            args.add(toExpression(stop.value));
        }
        args.add(defaultOutput);
        return new Expression("match", args.toArray());
    }

    /** An expression from its JSON form. */
    public static Expression raw(String json) {
        try {
            return (Expression) fromJson(new JSONArray(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid expression " + json, e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONArray && ((JSONArray) json).length() > 0 && ((JSONArray) json).get(0) instanceof String) {
            JSONArray array = (JSONArray) json;
            Object[] args = new Object[array.length() - 1];
            for (int i = 1; i < array.length(); i++) args[i - 1] = fromJson(array.get(i));
            return new Expression(array.getString(0), args);
        }
        return literal(json);
    }

    private static Expression toExpression(Object value) {
        return value instanceof Expression ? (Expression) value : literal(value);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            // An argument that is not an Expression prints as a quoted string, even a number; the
            // Mapbox constructor takes only Expression arguments.
            builder.append(", ").append(argument instanceof Expression ? argument.toString() : JSONObject.quote(String.valueOf(argument)));
        }
        return builder.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expression && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** A plain value. */
    public static class ExpressionLiteral extends Expression {
        private final Object value;

        public ExpressionLiteral(Object value) {
            super("literal");
            this.value = value;
        }

        public Object getLiteral() {
            return value;
        }

        @Override
        public String toString() {
            if (value instanceof String) return JSONObject.quote((String) value);
            if (value instanceof Object[]) return Arrays.toString((Object[]) value);
            return String.valueOf(value);
        }
    }
}
