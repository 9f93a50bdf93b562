package com.melvera.cookiecutter;

/** Stand-in for the cookie-cutter library's CookieCutterShape: the frame shapes (SQUARE is used). */
public enum CookieCutterShape {
    SQUARE
}
