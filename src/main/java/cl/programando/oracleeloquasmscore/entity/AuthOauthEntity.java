package cl.programando.oracleeloquasmscore.entity;

/**
 * CLASE DE ENTIDAD USADA PARA AUTENTICAR AL CLIENTE (OAUTH2)
 */
public class AuthOauthEntity extends AuthEntity {

}
