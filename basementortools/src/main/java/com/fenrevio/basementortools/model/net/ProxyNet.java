package com.fenrevio.basementortools.model.net;

/**
 * HTTP proxy settings, as the mail model, the REST client and the Google client read them;
 * ToolDownloadWeb.InternalProxy is the implementation.
 */
public interface ProxyNet {

    String getIp();

    int getPorta();

    boolean isPossuiAutenticacao();

    String getUsuario();

    String getSenha();
}
