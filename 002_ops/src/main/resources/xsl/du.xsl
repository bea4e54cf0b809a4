<?xml version="1.0" encoding="UTF-8"?>
<!-- Plain EXCHANGE DU to XHTML page, for every DU type and layer (static and dynamic).
     Illustrations point at the converted images the formatter writes beside the page
     (SVG and CGM become PNG, TIFF becomes JPG). What the viewer reads in the page:
     <div class="DUInfo"> (the DU information button), <div class="revmark"> around an element the
     publisher's revision-mark stylesheet marked with @revmark (around the DU information for the
     root element), each first holding, hidden, the highlight block its bar's popup shows, and links
     to other DUs as javascript:loadDU('<manual>_<aircraft program>_<invariant>','<anchor>') (the ITEM key of the
     manual view). An element of layer N (@layer) stands in the static page of layer N only; the
     dynamic page (du_dyn.xsl) holds all layers, each such element in <div class="layerN"> whose class
     also names the element's operating standards (@op-std: "layer2 MOS"), which the viewer's filterDu.xsl reads.
     A dispatch condition (dispcond) gets a check box the viewer ticks (the element of id
     dispcond-id, class checkbox_unchecked), an extobject a link to its file as an embedded
     media (mtd_layer_dyn.xsl lists it under the same id, media_<code>: the formatter
     reads an embedded media id as a six-character prefix and a sheet id), and the ECAM codes of
     ecam-data are recorded with their importance for the ECAM messages file and named in the
     context meta (ecam_<code>) the search index reads, with the thesaurus groups the root's
     @context names (space-separated GROUP ids: the context index holds their terms, which a
     context-link hotspot searches). In the dynamic page, an illustration sheet
     with a companion (gcompanionref) links to its embedded media page (id embed-<sheet id>,
     listed by mtd_layer_dyn.xsl), which the formatter writes with the companion's hotspots. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xu="xalan://com.briviza.ops.formatter.XSLTUtils" xmlns:map="xalan://java.util.Map"
    exclude-result-prefixes="xu map">
  <xsl:output method="xml" encoding="UTF-8" indent="no"/>
  <xsl:param name="solution_id"/>
  <xsl:param name="layer_id" select="1"/>
  <xsl:param name="dynamic" select="false()"/>
  <xsl:param name="du_info" select="true()"/>
  <xsl:param name="product_consulted"/>
  <xsl:param name="aircraft_program"/>
  <!-- the invariant of a DU formatted in a DU group's page: the id of its content's div, the
       anchor of the group's internal references (refint) to it -->
  <xsl:param name="du_inv"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
        <title><xsl:value-of select="normalize-space((//title)[1])"/></title>
        <xsl:if test="//ecam-data[@code] or normalize-space(/*/@context)">
          <meta name="context">
            <xsl:attribute name="content">
              <xsl:for-each select="//ecam-data[@code]">
                <xsl:if test="position() &gt; 1">;</xsl:if>ecam_<xsl:value-of select="@code"/>
              </xsl:for-each>
              <xsl:if test="//ecam-data[@code] and normalize-space(/*/@context)">;</xsl:if>
              <xsl:value-of select="translate(normalize-space(/*/@context), ' ', ';')"/>
            </xsl:attribute>
          </meta>
        </xsl:if>
        <!-- the functional codes of the DU, which the indexer reads into func_code -->
        <xsl:if test="normalize-space(/*/@func-code)">
          <meta name="func-code" content="{translate(normalize-space(/*/@func-code), ' ', ';')}"/>
        </xsl:if>
      </head>
      <body id="{$solution_id}">
        <xsl:if test="$du_info">
          <xsl:choose>
            <xsl:when test="/*/@revmark"><div class="revmark"><xsl:copy-of select="xu:getHighlightBlock(string(/*/@revmark))"/><xsl:call-template name="du_info"/></div></xsl:when>
            <xsl:otherwise><xsl:call-template name="du_info"/></xsl:otherwise>
          </xsl:choose>
        </xsl:if>
        <xsl:choose>
          <xsl:when test="$du_inv"><div id="{$du_inv}"><xsl:apply-templates select="*"/></div></xsl:when>
          <xsl:otherwise><xsl:apply-templates select="*"/></xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>

  <!-- a revision of the DU as a whole (@revmark of the root) marks the DU information -->
  <xsl:template name="du_info">
    <div class="DUInfo">DU <xsl:value-of select="$solution_id"/>
      <xsl:if test="/*/@revdate"> - revision <xsl:value-of select="substring(/*/@revdate, 1, 10)"/></xsl:if>
    </div>
  </xsl:template>

  <!-- every element: its layer, then its revision mark, then its content (mode content) -->
  <xsl:template match="*">
    <xsl:choose>
      <xsl:when test="not(@layer)"><xsl:call-template name="revmark"/></xsl:when>
      <xsl:when test="$dynamic"><div class="{normalize-space(concat('layer', @layer, ' ', translate(@op-std, '-', ' ')))}"><xsl:call-template name="revmark"/></div></xsl:when>
      <xsl:when test="@layer = $layer_id"><xsl:call-template name="revmark"/></xsl:when>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="revmark">
    <xsl:choose>
      <xsl:when test="@revmark and parent::*"><div class="revmark"><xsl:copy-of select="xu:getHighlightBlock(string(@revmark))"/><xsl:apply-templates select="." mode="content"/></div></xsl:when>
      <xsl:otherwise><xsl:apply-templates select="." mode="content"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="title" mode="content">
    <xsl:choose>
      <xsl:when test="count(preceding::title) = 0"><h1><xsl:apply-templates/></h1></xsl:when>
      <xsl:otherwise><h2><xsl:apply-templates/></h2></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="subtitle" mode="content">
    <xsl:value-of select="xu:setSubtitle(string(.))"/>
    <h2 class="subtitle"><xsl:apply-templates/></h2>
  </xsl:template>

  <xsl:template match="para" mode="content">
    <p>
      <xsl:if test="@id"><xsl:attribute name="id"><xsl:value-of select="@id"/></xsl:attribute></xsl:if>
      <xsl:if test="@change"><xsl:attribute name="class">revised</xsl:attribute></xsl:if>
      <xsl:apply-templates/>
    </p>
  </xsl:template>

  <xsl:template match="graphref" mode="content">
    <div class="illustration">
      <!-- an unanchored graphic shows only from a hotspot that links to it (mtd_layer_dyn.xsl) -->
      <xsl:for-each select=".//fileref[not(ancestor::unanchored-graphics)]">
        <xsl:variable name="name" select="substring(@href, 1, string-length(@href) - 4)"/>
        <xsl:variable name="ext" select="translate(substring(@href, string-length(@href) - 2), 'CGMSVTIF', 'cgmsvtif')"/>
        <xsl:variable name="img">
          <img alt="{@href}">
            <xsl:attribute name="src">
              <xsl:choose>
                <xsl:when test="$ext = 'svg' or $ext = 'cgm'"><xsl:value-of select="concat($name, '.png')"/></xsl:when>
                <xsl:when test="$ext = 'tif'"><xsl:value-of select="concat($name, '.jpg')"/></xsl:when>
                <xsl:otherwise><xsl:value-of select="@href"/></xsl:otherwise>
              </xsl:choose>
            </xsl:attribute>
          </img>
        </xsl:variable>
        <xsl:choose>
          <!-- a sheet with a companion (hotspots): a link to its embedded media page -->
          <xsl:when test="$dynamic and ../gcompanionref and ../@id">
            <a href="javascript:loadEmbeddedMedia('embed-{../@id}')"><xsl:copy-of select="$img"/></a>
          </xsl:when>
          <xsl:otherwise><xsl:copy-of select="$img"/></xsl:otherwise>
        </xsl:choose>
      </xsl:for-each>
    </div>
  </xsl:template>

  <!-- @ref: the target invariant, with "#anchor" for a place in it; @product: its manual, when
       another than the one published -->
  <xsl:template match="duref" mode="content">
    <xsl:variable name="inv" select="substring-before(concat(@ref, '#'), '#')"/>
    <xsl:variable name="product">
      <xsl:choose>
        <xsl:when test="normalize-space(@product)"><xsl:value-of select="@product"/></xsl:when>
        <xsl:otherwise><xsl:value-of select="$product_consulted"/></xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <a href="javascript:loadDU('{$product}_{$aircraft_program}_{$inv}','{substring-after(@ref, '#')}')">
      <xsl:apply-templates/>
      <xsl:if test="not(node())"><xsl:value-of select="$inv"/></xsl:if>
    </a>
  </xsl:template>

  <!-- an internal reference (a duref between two DUs of a DU group, which the formatter turns
       into refint): a link to the anchor @ref of the page, javascript:load('null','<anchor>') -->
  <xsl:template match="refint" mode="content">
    <a href="javascript:load('null','{@ref}')">
      <xsl:apply-templates/>
      <xsl:if test="not(node())"><xsl:value-of select="@ref"/></xsl:if>
    </a>
  </xsl:template>

  <!-- the check box of a dispatch condition, before its title -->
  <xsl:template match="dispcond/title" mode="content">
    <h2>
      <a href="javascript:checkOrUncheckDispatchCondition('{../@dispcond-id}')"><span id="{../@dispcond-id}" class="checkbox_unchecked" title="Tick to apply">&#160;&#160;&#160;</span></a>
      <xsl:text> </xsl:text><xsl:apply-templates/>
    </h2>
  </xsl:template>

  <!-- an external object (a PDF document...): a link to it, shown in the viewer's media panel -->
  <xsl:template match="extobject[@code][fileref]" mode="content">
    <a href="javascript:loadEmbeddedMedia('media_{@code}')">
      <xsl:call-template name="file_name"><xsl:with-param name="path" select="fileref/@href"/></xsl:call-template>
    </a>
  </xsl:template>

  <xsl:template name="file_name">
    <xsl:param name="path"/>
    <xsl:choose>
      <xsl:when test="contains($path, '/')">
        <xsl:call-template name="file_name"><xsl:with-param name="path" select="substring-after($path, '/')"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$path"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- ECAM data: its code and importance (A, C, M, G) go to the formatter's ECAM list -->
  <xsl:template match="ecam-data[@code]" mode="content">
    <xsl:if test="map:put(xu:getEcams(), string(@code), string(@ecamimportance))"/>
  </xsl:template>

  <!-- other elements: their content -->
  <xsl:template match="*" mode="content">
    <xsl:apply-templates/>
  </xsl:template>
</xsl:stylesheet>
