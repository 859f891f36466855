/*
 * Version record; UpdatePresenterImpl compares its version string against the installed version
 * name.
 */
package com.ralreza.yywy.model;

public class VersionModel {

    public String id;

    public String version;

    public String details;

    public String device_type;

    public String updated_at;

    public String created_at;
    
}
