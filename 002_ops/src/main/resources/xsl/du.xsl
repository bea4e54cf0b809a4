<?xml version="1.0" encoding="UTF-8"?>
<!-- Plain EXCHANGE DU to XHTML page, for every DU type and layer (static and dynamic).
     Illustrations point at the converted images the formatter writes beside the page
     (SVG and CGM become PNG, TIFF becomes JPG). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xu="xalan://com.briviza.ops.formatter.XSLTUtils" exclude-result-prefixes="xu">
  <xsl:output method="xml" encoding="UTF-8" indent="no"/>
  <xsl:param name="solution_id"/>
  <xsl:param name="layer_id" select="1"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
        <title><xsl:value-of select="normalize-space((//title)[1])"/></title>
      </head>
      <body id="{$solution_id}">
        <xsl:apply-templates select="*"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="title">
    <xsl:choose>
      <xsl:when test="count(preceding::title) = 0"><h1><xsl:apply-templates/></h1></xsl:when>
      <xsl:otherwise><h2><xsl:apply-templates/></h2></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="subtitle">
    <xsl:value-of select="xu:setSubtitle(string(.))"/>
    <h2 class="subtitle"><xsl:apply-templates/></h2>
  </xsl:template>

  <xsl:template match="para">
    <p>
      <xsl:if test="@id"><xsl:attribute name="id"><xsl:value-of select="@id"/></xsl:attribute></xsl:if>
      <xsl:if test="@change"><xsl:attribute name="class">revised</xsl:attribute></xsl:if>
      <xsl:apply-templates/>
    </p>
  </xsl:template>

  <xsl:template match="graphref">
    <div class="illustration">
      <xsl:for-each select=".//fileref">
        <xsl:variable name="name" select="substring(@href, 1, string-length(@href) - 4)"/>
        <xsl:variable name="ext" select="translate(substring(@href, string-length(@href) - 2), 'CGMSVTIF', 'cgmsvtif')"/>
        <img alt="{@href}">
          <xsl:attribute name="src">
            <xsl:choose>
              <xsl:when test="$ext = 'svg' or $ext = 'cgm'"><xsl:value-of select="concat($name, '.png')"/></xsl:when>
              <xsl:when test="$ext = 'tif'"><xsl:value-of select="concat($name, '.jpg')"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="@href"/></xsl:otherwise>
            </xsl:choose>
          </xsl:attribute>
        </img>
      </xsl:for-each>
    </div>
  </xsl:template>

  <xsl:template match="duref">
    <a href="{@ref}"><xsl:apply-templates/></a>
  </xsl:template>

  <!-- other elements: their content -->
  <xsl:template match="*">
    <xsl:apply-templates/>
  </xsl:template>
</xsl:stylesheet>
