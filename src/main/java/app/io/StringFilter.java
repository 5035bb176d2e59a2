package app.io;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface StringFilter {

    /**
     * Правила фильтрации значений.
     *
     * @param value Значение.
     * @return <{@code true}> – если значение может быть использовано.
     */
    boolean accept(String value);
}
