package com.ralvevan.facerrel.model.sort;

import com.parse.ParseClassName;
import com.parse.ParseUser;

/**
 * Represents a Parse user model.
 */
@ParseClassName("_User")
public class UserAccount extends ParseUser {
}
