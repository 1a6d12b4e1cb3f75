// Stand-in for Cocos2d-x's Cocos2dxRenderer: the GL renderer of the game engine, whose native library is not here.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
