/*
 * Replacement for org.brazilutils (not served by the Maven registry): only the members that
 * ToolFormatter calls. It gives masks; it does not validate check digits.
 */
package org.brazilutils.br.cpfcnpj;

public class CpfCnpj {

    private final String number;

    public CpfCnpj(String number) {
        this.number = number.replaceAll("\\D", "");
    }

    /**
     * @return the CPF mask for 11 digits, the CNPJ mask for 14, null otherwise
     */
    public String getMask() {
        return switch (number.length()) {
            case 11 -> "###.###.###-##";
            case 14 -> "##.###.###/####-##";
            default -> null;
        };
    }
}
