package cl.programando.oracleeloquasmscore.entity;

/**
 * CLASE DE ENTIDAD USADA PARA AUTENTICAR AL CLIENTE (BASIC AUTH)
 */
public class AuthBasicEntity extends AuthEntity {

}
