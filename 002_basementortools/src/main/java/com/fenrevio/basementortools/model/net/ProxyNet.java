package com.fenrevio.basementortools.model.net;

import lombok.Data;

/**
 * HTTP proxy settings.
 */
@Data
public class ProxyNet {

    private String ip;
    private int porta;
    private boolean possuiAutenticacao;
    private String usuario;
    private String senha;
}
