/*
 * Moves tile-map objects one axis at a time and tests their overlaps with tiles and with each
 * other. moveX and moveY first ask limitsX or limitsY how far the object may travel. They then
 * carry along pushable objects standing on it through its tower array, set contact flags by
 * comparing the requested and granted distance, and shove overlapping pushables aside with
 * recursive calls. The limit functions write the proposed position into the object's virtual box
 * and shrink the distance against blocking tiles, immovable objects and, recursively, whatever a
 * pushed object can itself move. The three collision checks test the current box against tile and
 * object flags for blocking, hazardous and hazardous-to-objects.
 */
package dk.dorvito.puxlia.physics;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;

import java.util.List;

public class Physics {

    private static final float EBS = 0.0001f;   // Small offset keeping limited objects just apart

    /**
     * Moves o horizontally by at most mx in four steps: limit, carry riders, set flags, push.
     * Recursive calls on riders and pushed objects repeat the same steps for them.
     */
    public static void moveX(TileMap tileMap, MovingObject o, float mx) {

        // Only calculate motion and collisions for active objects
        if (!o.active) return;

        // Granted distance is mx when nothing is in the way and is otherwise shortened toward
        // zero; e.g. mx=0.5 against a wall 0.3 away gives about 0.2999.
        float dx = limitsX(tileMap, o, mx);

        // Update tower
        int i;
        // The tower is rebuilt from scratch on each call, so riders left from an earlier move are
        // not carried again.
        for (i=0; i<MovingObject.MAX_TOWER; i++) {
            GameArray.setObject(o.tower, i, null);
        }
        if (o.blocks) {
            // Riders are gathered before o moves because standsOn compares current positions. Only
            // the first MAX_TOWER matches in movingObjects order are kept, and any extra ones stay
            // behind.
            int towerObjects = 0;
            for (i=0; i<TileMap.MAX_OBJECTS; i++) {
                if (towerObjects >= MovingObject.MAX_TOWER) break;
                MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
                if (mo == null || mo == o || !mo.active || !mo.blocks || !mo.pushable) continue;
                if (mo.standsOn(o)) {
                    GameArray.setObject(o.tower, towerObjects, mo);
                    towerObjects++;
                }
            }
        }

        // Move
        o.x += dx;
        // Riders move by the same dx only after o has moved, so o's new position is not in their
        // way. Each rider's own moveX may still shorten its share.
        for (i=0; i<MovingObject.MAX_TOWER; i++) {
            if (!GameArray.arrayObjectIsNull(o.tower, i)) Physics.moveX(tileMap, o.tower.get(i), dx);
        }

        // If collision with translated object - update touch of wall
        if (mx>0 && mx>dx) o.touchesWall = true;
        else if (mx<0 && mx<dx) o.touchesWall = true;
        else o.touchesWall = false;
        // pushes is cleared here and set again below only when o overlaps a pushable after moving.
        o.pushes = false;

        // If blocking - check collision with pushables, and push
        if (o.blocks) {
            for (i=0; i<TileMap.MAX_OBJECTS; i++) {
                MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
                if (mo == null || mo == o || !mo.active || !mo.blocks || !mo.pushable) continue;
                // An overlap after the move means o ran into the pushable. ox is how far mo must
                // go for its near edge to sit EBS beyond o's far edge; e.g. o's right edge at 3.0
                // and mo.x at 2.9 give ox = 0.1001. With dx of zero, ox stays 0.
                if (mo.collidesWith(o)) {
                    o.pushes = true;
                    float ox = 0;
                    if (dx>0) ox = (o.x + o.width) - mo.x + EBS;
                    else if (dx<0) ox = o.x - (mo.x + mo.width) - EBS;
                    moveX(tileMap, mo, ox);
                }
            }
        }

    }

    /** returns limited dx for tile map */
    public static float limitsX(TileMap tileMap, final MovingObject o, final float mx) {

        // The virtual box holds the proposed position, and every collision test below uses it. A
        // recursive call for a pushed object overwrites that object's own virtual box.
        o.virtual.x = o.x + mx;
        o.virtual.y = o.y;
        o.virtual.width = o.width;
        o.virtual.height = o.height;

        // Limit distance - initialize to complete distance
        float lx = mx;

        // Outside field horizontally - limit horisontaly
        float newX, olx;
        // Reaching the left edge caps the move so the left side stops at EBS; e.g. o.x=0.5 and
        // mx=-1 give lx=-0.4999. Because of the else-if chain, tiles are skipped in this case and
        // the right-edge case, though objects are still checked.
        if (o.virtual.x <= 0) {
            newX = EBS;
            olx = newX - o.x;
            if (olx>lx) lx = olx;
        }
        else if (o.virtual.x+o.width >= tileMap.levelData.size.width) {
            // The right side stops EBS short of the level width, and the smaller of this and mx is
            // kept.
            newX = tileMap.levelData.size.width - o.width - EBS;
            olx = newX - o.x;
            if (olx<lx) lx = olx;
        }

        // Within field horizontally
        else {

            // Check tile map for collisions
            int x0 = GameMath.floor(o.virtual.x);
            // Tile columns and rows spanned by the proposed box, including the cell under the far
            // edge.
            int x1 = GameMath.floor(o.virtual.x+o.width);
            int y0 = GameMath.floor(o.virtual.y);
            int y1 = GameMath.floor(o.virtual.y+o.height);

            // Only calculate if the object/tile map intersects in the y direction
            if (y1>=0 || y0<=tileMap.levelData.size.height-1) {
                // Clamping keeps the row indices passed to getTileType inside the map; columns are
                // not clamped here.
                if (y0<0) y0 = 0;
                if (y1>=tileMap.levelData.size.height) y1 = tileMap.levelData.size.height-1;

                // Limit position on the field
                for (int y=y0; y<=y1; y++) {
                    for (int x=x0; x<=x1; x++) {

                        TileType tileType = tileMap.getTileType(x, y);
                        final Box vb = o.virtual;

                        // If object collides with a block on tile map
                        if (!tileType.blocks || !vb.collidesWithTranslated(tileType, x, y)) continue;

                        // If within another tile
                        if (mx>0) {
                            // tileType.x is the solid part's offset within its cell, so this stop
                            // puts o's right side EBS left of the solid edge. Keeping the smallest
                            // limit lets the nearest obstacle win when several tiles overlap.
                            newX = (x+tileType.x) - o.width - EBS;
                            olx = newX - o.x;
                            if (olx<lx) lx = olx;
                        }
                        else if (mx<0) {
                            // When moving left, the largest (least negative) limit wins, so the
                            // nearest solid right edge stops o.
                            newX = (x+tileType.x) + tileType.width + EBS;
                            olx = newX - o.x;
                            if (olx>lx) lx = olx;
                        }
                        else {
                            // With mx of zero the overlap already existed before the move, so it
                            // is only logged and lx stays 0.
                            GameLog.error("limitsX -> No movement results in collision with tiles");
                        }

                    }
                }
            }

        }

        // If blocking - check collision with movable objects
        if (o.blocks) {

            // Check objects for collisions
            for (int i=0; i<TileMap.MAX_OBJECTS; i++) {

                MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
                // Only other active, blocking objects can limit o; the rest are passed through.
                if (mo == null || mo == o || !mo.active || !mo.blocks) continue;

                // If collision with moving object
                if (mo.collidesWith(o.virtual)) {

                    // If not pushable - block
                    if (!mo.pushable) {
                        // Immovable objects stop o exactly like tiles, using the object's box in
                        // place of the tile's solid part.
                        if (mx>0) {
                            newX = (mo.x) - o.width - EBS;
                            olx = newX - o.x;
                            if (olx<lx) lx = olx;
                        }
                        else if (mx<0) {
                            newX = (mo.x+mo.width) + EBS;
                            olx = newX - o.x;
                            if (olx>lx) lx = olx;
                        }
                        else {
                            GameLog.error("limitsX -> No movement results in collision with other movable objects");
                        }
                    }

                    //If pushabble - limit movement to what mo can
                    else {
                        float distanceToObject, pushToObject;
                        if (mx>0) {
                            // The gap is the free space before contact, and pushToObject is how
                            // far mo must move for o to travel the full mx. The recursive limitsX
                            // reports how far mo really can move. E.g. o at 0 with width 1, mo at
                            // 1.5 and mx=1 give gap 0.5 and push 0.5001. If mo is free, olx = 0.5
                            // - 0.0001 + 0.5001 = 1.0; if mo can only move 0.2, olx is 0.6999.
                            distanceToObject = (mo.x) - (o.x+o.width);
                            pushToObject = mx - distanceToObject + EBS;
                            olx = distanceToObject - EBS + limitsX(tileMap, mo, pushToObject);
                            if (olx<lx) lx = olx;
                        }
                        else if (mx<0) {
                            // Mirror case for moving left: the gap is zero or negative, and
                            // pushToObject is pushed further negative by EBS.
                            distanceToObject = (mo.x+mo.width) - (o.x);
                            pushToObject = mx - distanceToObject - EBS;
                            olx = distanceToObject + EBS + limitsX(tileMap, mo, pushToObject);
                            if (olx>lx) lx = olx;
                        }
                        else {
                            GameLog.error("limitsX -> No movement results in collision with pushable objects");
                        }
                    }

                }
            }

        }

        // Return limitation
        return lx;

    }

    /**
     * Vertical counterpart of moveX. A shortened positive move sets touchesGround, so positive my
     * points toward the ground.
     */
    public static void moveY(TileMap tileMap, MovingObject o, float my) {

        // Only calculate motion and collisions for active objects
        if (!o.active) return;

        // Calculate dy
        float dy = limitsY(tileMap, o, my);

        // Update tower
        int i;
        for (i=0; i<MovingObject.MAX_TOWER; i++) {
            GameArray.setObject(o.tower, i, null);
        }
        // Riders are gathered before the move for the same reason as in moveX, capped at
        // MAX_TOWER.
        if (o.blocks) {
            int towerObjects = 0;
            for (i=0; i<TileMap.MAX_OBJECTS; i++) {
                if (towerObjects >= MovingObject.MAX_TOWER) break;
                MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
                if (mo == null || mo == o || !mo.active || !mo.blocks || !mo.pushable) continue;
                if (mo.standsOn(o)) {
                    GameArray.setObject(o.tower, towerObjects, mo);
                    towerObjects++;
                }
            }
        }

        // Move object
        o.y += dy;

        // Move pushables on top
        if (dy != 0) {
            // Riders move only when o actually moved, which skips the recursive work for a blocked
            // or zero step.
            for (i=0; i<MovingObject.MAX_TOWER; i++) {
                if (!GameArray.arrayObjectIsNull(o.tower, i)) Physics.moveY(tileMap, o.tower.get(i), dy);
            }
        }

        // Reset conveyor bucking
        o.touchesConveyor = false;

        // If collision with translated object - update touch of ground/roof and vertical speed
        if (my>0 && my>dy) {
            // A shortened downward move is a landing, so vertical speed is zeroed and the next
            // step starts from rest.
            o.vy = 0;
            o.touchesGround = true;
            o.touchesRoof = false;
        }
        else if (my<0 && my<dy) {
            // A shortened upward move hits a roof and also stops vertical speed.
            o.vy = 0;
            o.touchesGround = false;
            o.touchesRoof = true;
        }
        else {
            // Moves that were not shortened, including my of zero, clear both contact flags.
            o.touchesGround = false;
            o.touchesRoof = false;
        }

        // If blocking - check collision with pushables, and push
        if (o.blocks) {
            for (i=0; i<TileMap.MAX_OBJECTS; i++) {
                MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
                if (mo == null || mo == o || !mo.active || !mo.blocks || !mo.pushable) continue;
                if (mo.collidesWith(o)) {
                    float oy = 0;
                    // oy places mo's edge EBS past o's edge, as in moveX. Unlike moveX, pushes is
                    // not updated here.
                    if (dy>0) oy = (o.y + o.height) - mo.y + EBS;
                    else if (dy<0) oy = o.y - (mo.y + mo.height) - EBS;
                    moveY(tileMap, mo, oy);
                }
            }
        }

    }

    /** returns limited dy for tile map */
    public static float limitsY(TileMap tileMap, final MovingObject o, final float my) {

        // Unlike limitsX, there is no clamp at the level edges; only tiles inside the map and
        // other objects can shorten the move.
        o.virtual.x = o.x;
        o.virtual.y = o.y+my;
        o.virtual.width = o.width;
        o.virtual.height = o.height;

        // Limit distance
        float ly = my;

        // Check tile map for collisions
        int x0 = GameMath.floor(o.virtual.x);
        int x1 = GameMath.floor(o.virtual.x+o.width);
        int y0 = GameMath.floor(o.virtual.y);
        int y1 = GameMath.floor(o.virtual.y+o.height);

        float newY, oly;

        // Only calculate if the object/tile map intersects in the x and y directions
        if ((x1>=0||x0<=tileMap.levelData.size.width-1) && (y1>=0||y0<=tileMap.levelData.size.height-1)) {
            // Indices are clamped to the map in both directions before looping over tiles.
            if (x0<0) x0 = 0;
            if (x1>=tileMap.levelData.size.width) x1 = tileMap.levelData.size.width-1;
            if (y0<0) y0 = 0;
            if (y1>=tileMap.levelData.size.height) y1 = tileMap.levelData.size.height-1;

            // Limit position on the field
            for (int y=y0; y<=y1; y++) {
                for (int x=x0; x<=x1; x++) {

                    TileType tileType = tileMap.getTileType(x, y);
                    final Box vb = o.virtual;

                    // If object collides with a block on tile map
                    if (!tileType.blocks || !vb.collidesWithTranslated(tileType,x,y)) continue;

                    // If within another tile
                    if (my>0) {
                        // When falling, o's bottom stops EBS above the tile's solid top.
                        newY = (y+tileType.y) - o.height - EBS;
                        oly = newY - o.y;
                        if (oly<ly) ly = oly;
                    }
                    else if (my<0) {
                        // When rising, o's top stops EBS below the tile's solid bottom.
                        newY = (y+tileType.y) + tileType.height + EBS;
                        oly = newY - o.y;
                        if (oly>ly) ly = oly;
                    }
                    else {
                        GameLog.error("limitsY -> No movement results in collision with tiles");
                    }

                }
            }
        }

        // If blocking - check collision with movable objects
        if (o.blocks) {

            // Check objects for collisions
            for (int i=0; i<TileMap.MAX_OBJECTS; i++) {

                MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
                if (mo == null || mo == o || !mo.active || !mo.blocks) continue;

                // If collision with moving object
                if (mo.collidesWith(o.virtual)) {

                    // If not pushable - block
                    if (!mo.pushable) {
                        // Immovable objects limit o the same way as tiles do.
                        if (my>0) {
                            newY = (mo.y) - o.height - EBS;
                            oly = newY - o.y;
                            if (oly<ly) ly = oly;
                        }
                        else if (my<0) {
                            newY = (mo.y+mo.height) + EBS;
                            oly = newY - o.y;
                            if (oly>ly) ly = oly;
                        }
                        else {
                            GameLog.error("limitsY -> No movement results in collision with other movable objects");
                        }
                    }

                    //If pushabble - limit movement to what mo can
                    else {
                        float distanceToObject, pushToObject;
                        if (my>0) {
                            // The chain logic matches limitsX; e.g. o's bottom at 2.0, mo's top at
                            // 2.25 and my=0.5 give gap 0.25 and push 0.2501. A free mo returns
                            // that push, so oly = 0.25 - 0.0001 + 0.2501 = 0.5.
                            distanceToObject = (mo.y) - (o.y+o.height);
                            pushToObject = my - distanceToObject + EBS;
                            oly = distanceToObject - EBS + limitsY(tileMap, mo, pushToObject);
                            if (oly<ly) ly = oly;
                        }
                        else if (my<0) {
                            distanceToObject = (mo.y+mo.height) - (o.y);
                            pushToObject = my - distanceToObject - EBS;
                            oly = distanceToObject + EBS + limitsY(tileMap, mo, pushToObject);
                            if (oly>ly) ly = oly;
                        }
                        else {
                            GameLog.error("limitsY -> No movement results in collision with pushable objects");
                        }
                    }

                }
            }

        }

        // Return limitation
        return ly;

    }

    /**
     * Tests o's current box, not a proposed one, against blocking tiles. It also tests other
     * active blocking objects when o.destroyedByOtherObjects is set. The first hit returns true.
     */
    public static boolean collisionForBlocking(TileMap tileMap, MovingObject o) {

        // Only calculate motion and collisions for active objects
        if (!o.active) return false;

        // Check tile map for collisions
        int x0 = GameMath.floor(o.x);
        int x1 = GameMath.floor(o.x+o.width);
        int y0 = GameMath.floor(o.y);
        int y1 = GameMath.floor(o.y+o.height);
        // The spanned tile range is clamped to the map before the scan, as in limitsY.
        if (x1>=0||x0<=tileMap.levelData.size.width-1) {
            if (y1>=0||y0<=tileMap.levelData.size.height-1) {
                if (x0<0) x0 = 0;
                if (x1>=tileMap.levelData.size.width) x1 = tileMap.levelData.size.width-1;
                if (y0<0) y0 = 0;
                if (y1>=tileMap.levelData.size.height) y1 = tileMap.levelData.size.height-1;
                for (int y=y0; y<=y1; y++) {
                    for (int x=x0; x<=x1; x++) {
                        TileType tileType = tileMap.getTileType(x, y);
                        if (tileType.blocks && o.collidesWithTranslated(tileType,x,y)) return true;
                    }
                }
            }
        }

        // Check moving objects
        if (o.destroyedByOtherObjects) {
            // Object overlaps count only when the flag is set; pushability plays no part here.
            for (int i=0; i<TileMap.MAX_OBJECTS; i++) {
                MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
                if (mo == null || !mo.active) continue;
                if (mo != o && mo.blocks && o.collidesWith(mo)) return true;
            }
        }

        // Everything checked - no collision
        return false;

    }

    /**
     * Same scan for hazardous tiles and hazardous objects. The object test calls
     * collidesWithMargin with 0.05f instead of collidesWith, and o's own blocks flag plays no
     * part.
     */
    public static boolean collisionForHazardous(TileMap tileMap, MovingObject o) {

        // Only calculate motion and collisions for active objects
        if (!o.active) return false;

        // Check tile map for collisions
        int x0 = GameMath.floor(o.x);
        int x1 = GameMath.floor(o.x+o.width);
        int y0 = GameMath.floor(o.y);
        int y1 = GameMath.floor(o.y+o.height);
        if (x1>=0||x0<=tileMap.levelData.size.width-1) {
            if (y1>=0||y0<=tileMap.levelData.size.height-1) {
                if (x0<0) x0 = 0;
                if (x1>=tileMap.levelData.size.width) x1 = tileMap.levelData.size.width-1;
                if (y0<0) y0 = 0;
                if (y1>=tileMap.levelData.size.height) y1 = tileMap.levelData.size.height-1;
                for (int y=y0; y<=y1; y++) {
                    for (int x=x0; x<=x1; x++) {
                        TileType tileType = tileMap.getTileType(x, y);
                        if (tileType.hazardous && o.collidesWithTranslated(tileType,x,y)) return true;
                    }
                }
            }
        }

        // Check moving objects
        for (int i=0; i<TileMap.MAX_OBJECTS; i++) {
            MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
            if (mo == null || o == mo || !mo.active) continue;
            // Any single hazardous overlap is enough, and the remaining objects are not checked.
            if (mo.hazardous && o.collidesWithMargin(mo, 0.05f)) return true;
        }

        // Everything checked - no collision
        return false;

    }

    /**
     * Same scan again, this time for the hazardousToObjects flag on tiles and on other active
     * objects, using plain collidesWith.
     */
    public static boolean collisionForHazardousToObjects(TileMap tileMap, MovingObject o) {

        // Only calculate motion and collisions for active objects
        if (!o.active) return false;

        // Check tile map for collisions
        int x0 = GameMath.floor(o.x);
        int x1 = GameMath.floor(o.x+o.width);
        int y0 = GameMath.floor(o.y);
        int y1 = GameMath.floor(o.y+o.height);
        if (x1>=0||x0<=tileMap.levelData.size.width-1) {
            if (y1>=0||y0<=tileMap.levelData.size.height-1) {
                if (x0<0) x0 = 0;
                if (x1>=tileMap.levelData.size.width) x1 = tileMap.levelData.size.width-1;
                if (y0<0) y0 = 0;
                if (y1>=tileMap.levelData.size.height) y1 = tileMap.levelData.size.height-1;
                for (int y=y0; y<=y1; y++) {
                    for (int x=x0; x<=x1; x++) {
                        TileType tileType = tileMap.getTileType(x, y);
                        if (tileType.hazardousToObjects && o.collidesWithTranslated(tileType,x,y)) return true;
                    }
                }
            }
        }

        // Check moving objects
        for (int i=0; i<TileMap.MAX_OBJECTS; i++) {
            MovingObject mo = (MovingObject) GameArray.getObject(tileMap.movingObjects, i);
            if (mo == null || o == mo || !mo.hazardousToObjects || !mo.active) continue;
            if (o.collidesWith(mo)) return true;
        }

        // Everything checked - no collision
        return false;

    }

}
