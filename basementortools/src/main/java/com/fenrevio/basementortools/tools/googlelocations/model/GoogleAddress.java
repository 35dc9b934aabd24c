package com.fenrevio.basementortools.tools.googlelocations.model;

/**
 * An address in parts (street, number, district, city, state). All parts are text, so a number
 * such as "S/N" fits; the parts are only joined into one line for geocoding and routes.
 */
public class GoogleAddress {

    private String endereco;
    private String numero;
    private String bairro;
    private String cidade;
    private String uf;

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

}
