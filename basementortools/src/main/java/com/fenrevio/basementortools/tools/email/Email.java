/*
 * Holds everything that describes one outgoing e-mail as plain mutable data: sender, description,
 * subject, body, recipients, attachments, body attachments, server settings, a zip flag and a
 * proxy. Recipients live in a HashSet of Destinatario and attachments in lists of Anexo. Both
 * constructors create these collections empty, so the add methods can append right away. Callers
 * fill the object through setters and the add methods. addDestinatarios is the only method that
 * parses input: it cuts each string into several addresses and tags each with a recipient type.
 * ServidorEmail groups connection and login settings, with a default port that only its
 * no-argument constructor keeps.
 */
package com.fenrevio.basementortools.tools.email;

import com.fenrevio.basementortools.constants.EnumConstantsSimNao;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.methods.TMethods;
import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.string.ToolString;
import com.fenrevio.basementortools.tools.vo.ToolBaseMethodsVO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Email {

    private String remetente;
    private String descricao;
    /**
     * Keyed by address alone through Destinatario.equals and hashCode, so one address appears once
     * whatever its recipient type.
     */
    private HashSet<Destinatario> destinatarios;
    private String assunto;
    private String corpoMensagem;
    private List<Anexo> anexos;
    /**
     * Created at its declaration instead of in the constructor, but both constructors still leave
     * it an empty list; nothing here adds to it, only setAnexosCorpoEmail replaces it.
     */
    private List<Anexo> anexosCorpoEmail = new ArrayList();
    private ServidorEmail servidor;
    /**
     * False unless the boolean constructor or setZiparAnexos sets it.
     */
    private boolean ziparAnexos;
    private ProxyNet proxy;

    //Constructors

    public Email() {
        // Both collections must exist before any add call; the boolean constructor reaches this
        // through this(), so neither constructor leaves them null.
        anexos = new ArrayList();
        destinatarios = new HashSet();
    }

    public Email(boolean ziparAnexos) {
        this();
        this.ziparAnexos = ziparAnexos;
    }

    //Getters and Setters

    public String getRemetente() {
        return remetente;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getCorpoMensagem() {
        return corpoMensagem;
    }

    public void setCorpoMensagem(String corpoMensagem) {
        this.corpoMensagem = corpoMensagem;
    }

    public List<Anexo> getAnexos() {
        return anexos;
    }

    /**
     * Stores the given list itself, so later addAnexos calls append to the caller's list; after
     * passing null, both addAnexos overloads throw NullPointerException.
     */
    public void setAnexos(List<Anexo> anexos) {
        this.anexos = anexos;
    }

    /**
     * Wraps each file in an Anexo with no display name; called with no arguments it adds nothing.
     */
    public void addAnexos(File... anexos) {
        for (File anexo : anexos) {
            getAnexos().add(new Anexo(anexo));
        }
    }

    public ServidorEmail getServidor() {
        return servidor;
    }

    public void setServidor(ServidorEmail servidor) {
        this.servidor = servidor;
    }

    /**
     * Returns the live set, so changes made through it change this message's recipients.
     */
    public HashSet<Destinatario> getDestinatarios() {
        return destinatarios;
    }

    /**
     * Replaces the set outright; later addDestinatarios calls add into the set given here, and a
     * null set makes them throw NullPointerException.
     */
    public void setDestinatarios(HashSet<Destinatario> destinatarios) {
        this.destinatarios = destinatarios;
    }

    /**
     * Adds to the current recipients instead of replacing them: each string goes through
     * addDestinatarios as a TO entry, so it is trimmed and split there too. A null set throws
     * NullPointerException from the loop.
     */
    public void setDestinatariosStr(HashSet<String> destinatarios) {
        for (String destinatario : destinatarios) {
            this.addDestinatarios(destinatario);
        }
    }

    /**
     * Shortcut for the typed overload, with TO as the recipient type.
     */
    public void addDestinatarios(String... destinatarios) {
        addDestinatarios(EnumConstRecipientType.TO, destinatarios);
    }

    public void addDestinatarios(EnumConstRecipientType destType, String... destinatarios) {
        if (destinatarios == null) {
            return;
        }

        for (String destinatario : destinatarios) {
            if (destinatario == null) {
                continue;
            }
            // Trimming before the split only strips the outer whitespace; each piece is trimmed
            // again before it is stored.
            destinatario = destinatario.trim();

            // Each entry may hold a list of addresses cut on ',' or ';', and every non-empty piece
            // becomes its own recipient, trimmed, e.g. "a@x.com; b@y.com" gives two entries.
            String[] enderecos = ToolString.splitString(destinatario, new char[]{',', ';'});
            for (String endereco : enderecos) {
                if (TMethods.isStrWithData(endereco)) {
                    this.destinatarios.add(new Destinatario(endereco.trim(), destType));
                }
            }
        }
    }

    public boolean isZiparAnexos() {
        return ziparAnexos;
    }

    public void setZiparAnexos(boolean ziparAnexos) {
        this.ziparAnexos = ziparAnexos;
    }

    public ProxyNet getProxy() {
        return proxy;
    }

    public void setProxy(ProxyNet proxy) {
        this.proxy = proxy;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<Anexo> getAnexosCorpoEmail() {
        return anexosCorpoEmail;
    }

    public void setAnexosCorpoEmail(List<Anexo> anexosCorpoEmail) {
        this.anexosCorpoEmail = anexosCorpoEmail;
    }

    /**
     * Same as the varargs overload but takes a List; a null list throws NullPointerException.
     */
    public void addAnexos(List<File> anexos) {
        for (File anexo : anexos) {
            getAnexos().add(new Anexo(anexo));
        }
    }

    //Inner Classes

    public static class Destinatario implements Serializable {

        /**
         * Address text as the caller gave it; entries built by addDestinatarios arrive here
         * already trimmed.
         */
        private String destinatario;
        private EnumConstRecipientType tipoDestinatario;

        //Constructors

        public Destinatario(String destinatario) {
            this.destinatario = destinatario;
            // Defaults to TO, the same type addDestinatarios(String...) uses.
            this.tipoDestinatario = EnumConstRecipientType.TO;
        }

        public Destinatario(String destinatario, EnumConstRecipientType tipoDestinatario) {
            this.destinatario = destinatario;
            this.tipoDestinatario = tipoDestinatario;
        }

        //Getters and Setters

        public String getDestinatario() {
            return destinatario;
        }

        public void setDestinatario(String destinatario) {
            this.destinatario = destinatario;
        }

        public EnumConstRecipientType getTipoDestinatario() {
            return tipoDestinatario;
        }

        public void setTipoDestinatario(EnumConstRecipientType tipoDestinatario) {
            this.tipoDestinatario = tipoDestinatario;
        }

        /**
         * Two recipients are equal when ToolMethods.isEquals matches their address strings; the
         * type is not compared. Any other argument falls back to Object identity, which gives
         * false for null.
         */
        @Override
        public boolean equals(Object other) {
            if (other != null && other instanceof Destinatario) {
                Destinatario des = (Destinatario) other;
                return ToolMethods.isEquals(getDestinatario(), des.getDestinatario());
            } else {
                return super.equals(other);
            }
        }

        /**
         * Shows only the address, formatted by ToolBaseMethodsVO.toString with it as the single
         * argument.
         */
        @Override
        public String toString() {
            return ToolBaseMethodsVO.toString("{0}", new Object[]{getDestinatario()});
        }

        /**
         * Hashes only the address, in step with equals, which lets the HashSet in Email merge
         * duplicates by address.
         */
        @Override
        public int hashCode() {
            return ToolBaseMethodsVO.hashCode(getDestinatario());
        }

    }

    /**
     * Pairs a file with an optional attachment name; the one-argument constructor leaves nomeAnexo
     * null.
     */
    public static class Anexo implements Serializable {

        private File file;
        private String nomeAnexo;

        //Constructors

        public Anexo(File file) {
            this.file = file;
        }

        public Anexo(File file, String nomeAnexo) {
            this.file = file;
            this.nomeAnexo = nomeAnexo;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getNomeAnexo() {
            return nomeAnexo;
        }

        public void setNomeAnexo(String nomeAnexo) {
            this.nomeAnexo = nomeAnexo;
        }
    }

    /**
     * Connection and account settings for a mail server: host names, address, copy address,
     * password, port, login, a properties string and Short-valued flags. Equality, hashing and
     * toString use only the servidor host name.
     */
    public static class ServidorEmail implements Serializable {

        private String servidor;
        private String servidorImap;
        private String servidorPop;
        private String email;
        private String emailCopia;
        private String senha;
        /**
         * 465 when built with the no-argument constructor; the other constructors replace it with
         * their argument, so passing null leaves it null.
         */
        private Integer portaEmail;
        /**
         * No constructor sets this, so it stays null until setZiparEmails is called.
         */
        private Short ziparEmails;
        private Short naoAutenticarEmail;

        private String login;
        private String properties;
        /**
         * Starts as the value of EnumConstantsSimNao.NAO, as does gerarArquivoExtensaoEml; both
         * full constructors overwrite the two with their arguments, null included.
         */
        private Short debugServer = EnumConstantsSimNao.NAO.getValue();

        private Short gerarArquivoExtensaoEml = EnumConstantsSimNao.NAO.getValue();

        //Constructors

        public ServidorEmail() {
            portaEmail = 465;
        }

        public ServidorEmail(String servidor, String servidorImap, String servidorPop, String email, String senha, Integer portaEmail, Short naoAutenticarEmail, String login, String properties, Short gerarArquivoExtensaoEml, Short debugServer) {
            // Runs the no-argument constructor first for its default port, which the assignments
            // below then overwrite.
            this();
            this.servidor = servidor;
            this.servidorImap = servidorImap;
            this.servidorPop = servidorPop;
            this.email = email;
            this.senha = senha;
            this.portaEmail = portaEmail;
            this.naoAutenticarEmail = naoAutenticarEmail;
            this.login = login;
            this.properties = properties;
            this.gerarArquivoExtensaoEml = gerarArquivoExtensaoEml;
            this.debugServer = debugServer;
        }

        /**
         * Same as the constructor above plus emailCopia, which the shorter constructor leaves
         * null.
         */
        public ServidorEmail(String servidor, String servidorImap, String servidorPop, String email, String emailCopia, String senha, Integer portaEmail, Short naoAutenticarEmail, String login, String properties, Short gerarArquivoExtensaoEml, Short debugServer) {
            this();
            this.servidor = servidor;
            this.servidorImap = servidorImap;
            this.servidorPop = servidorPop;
            this.email = email;
            this.emailCopia = emailCopia;
            this.senha = senha;
            this.portaEmail = portaEmail;
            this.naoAutenticarEmail = naoAutenticarEmail;
            this.login = login;
            this.properties = properties;
            this.gerarArquivoExtensaoEml = gerarArquivoExtensaoEml;
            this.debugServer = debugServer;
        }

        //Getters and Setters

        public String getServidor() {
            return servidor;
        }

        public void setServidor(String servidor) {
            this.servidor = servidor;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSenha() {
            return senha;
        }

        public void setSenha(String senha) {
            this.senha = senha;
        }

        public Integer getPortaEmail() {
            return portaEmail;
        }

        public void setPortaEmail(Integer portaEmail) {
            this.portaEmail = portaEmail;
        }

        public Short getZiparEmails() {
            return ziparEmails;
        }

        public void setZiparEmails(Short ziparEmails) {
            this.ziparEmails = ziparEmails;
        }

        public String getEmailCopia() {
            return emailCopia;
        }

        public void setEmailCopia(String emailCopia) {
            this.emailCopia = emailCopia;
        }

        public Short getNaoAutenticarEmail() {
            return naoAutenticarEmail;
        }

        public void setNaoAutenticarEmail(Short naoAutenticarEmail) {
            this.naoAutenticarEmail = naoAutenticarEmail;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getProperties() {
            return properties;
        }

        public void setProperties(String properties) {
            this.properties = properties;
        }

        public Short getDebugServer() {
            return debugServer;
        }

        public void setDebugServer(Short debugServer) {
            this.debugServer = debugServer;
        }

        public String getServidorImap() {
            return servidorImap;
        }

        public void setServidorImap(String servidorImap) {
            this.servidorImap = servidorImap;
        }

        public String getServidorPop() {
            return servidorPop;
        }

        public void setServidorPop(String servidorPop) {
            this.servidorPop = servidorPop;
        }

        public Short getGerarArquivoExtensaoEml() {
            return gerarArquivoExtensaoEml;
        }

        public void setGerarArquivoExtensaoEml(Short gerarArquivoExtensaoEml) {
            this.gerarArquivoExtensaoEml = gerarArquivoExtensaoEml;
        }

        /**
         * Two servers are equal when their servidor host names match; every other field, port and
         * login included, is ignored.
         */
        @Override
        public boolean equals(Object other) {
            if (other != null && other instanceof ServidorEmail) {
                ServidorEmail outro = (ServidorEmail) other;
                return ToolMethods.isEquals(getServidor(), outro.getServidor());
            } else {
                return super.equals(other);
            }
        }

        @Override
        public String toString() {
            return ToolBaseMethodsVO.toString("{0}", new Object[]{getServidor()});
        }

        /**
         * Hashes the host name only, in step with equals.
         */
        @Override
        public int hashCode() {
            return ToolBaseMethodsVO.hashCode(getServidor());
        }
    }

}
